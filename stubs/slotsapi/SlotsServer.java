/*
 * Stand-in for the game's slots server, which can't be had here. It answers ServerHelper's request
 * (GET /index.php?drawables=ID,...&rows=R&columns=C&balance=B&bet=N) from the request itself:
 * each cell is an id drawn at random from the drawables sent; a row wins when its leftmost three or
 * more cells match, and pays the bet once for each matching cell past the first; the new balance is
 * balance - bet + win.
 *
 * Run alone: java stubs/slotsapi/SlotsServer.java [port]   (port 80 by default)
 */
package slotsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SlotsServer {

    private final HttpServer server;
    private final Random random;
    private volatile String lastAnswer;
    private volatile int served;

    public SlotsServer(int port, Random random) throws IOException {
        this.random = random;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON of the last answer sent. */
    public String lastAnswer() {
        return lastAnswer;
    }

    /** How many requests have been answered. */
    public int served() {
        return served;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String answer = answer(query);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastAnswer = answer;
        served++;
    }

    private String answer(Map<String, String> query) {
        String[] drawables = query.get("drawables").split(",");
        int rows = Integer.parseInt(query.get("rows"));
        int columns = Integer.parseInt(query.get("columns"));
        long balance = Long.parseLong(query.get("balance"));
        long bet = Long.parseLong(query.get("bet"));

        String[] cells = new String[rows * columns];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = drawables[random.nextInt(drawables.length)];
        }
        boolean[] wins = new boolean[cells.length];
        long win = 0;
        for (int row = 0; row < rows; row++) {
            int first = row * columns;
            int run = 1;
            while (run < columns && cells[first + run].equals(cells[first])) {
                run++;
            }
            if (run >= 3) {
                win += bet * (run - 1);
                for (int i = first; i < first + run; i++) {
                    wins[i] = true;
                }
            }
        }
        StringBuilder combinations = new StringBuilder();
        for (int i = 0; i < wins.length; i++) {
            combinations.append(i > 0 ? "," : "").append(wins[i] ? "+" : "-");
        }
        return "{\"balance\": " + (balance - bet + win) + ", \"win\": " + win
                + ", \"drawables\": \"" + String.join(",", cells) + "\""
                + ", \"combinations\": \"" + combinations + "\"}";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new SlotsServer(port, new Random()).start();
        System.out.println("Slots server stand-in listening on 127.0.0.1:" + port);
    }
}
