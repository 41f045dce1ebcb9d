/*
 * Builds a GET query from the container's image ids, a fixed row and column count, the balance and
 * the bet, sends it to a slots web service and applies the JSON reply. askForData calls
 * getFullUrl, runs the request synchronously, then parses balance, win and two comma-separated
 * lists. Parsed values go into the shared SlotsHolder singleton and the model's User. JSON errors
 * are rethrown as IOException, so callers handle one checked exception type.
 */
package com.syvator.fdk.server;

import android.util.Log;

import com.syvator.fdk.data.ElementsContainer;
import com.syvator.fdk.data.SlotsHolder;
import com.syvator.fdk.data.User;
import com.syvator.fdk.data.UserModel;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHelper {

    private static final String COLUMNS_PART = "columns=%d";
    private static final String ROWS_PART = "rows=%d";
    private static final String BALANCE_JSON = "balance";
    private static final String WIN_JSON = "win";
    private static final String DRAWABLES_JSON = "drawables";
    private static final String COMBINATIONS_JSON = "combinations";
    private static final String DRAWABLES_URL_PART = "drawables=";
    private static final String DIVIDER = "&";
    private static final String BALANCE_PART = "balance=%d";
    private static final String BET_PART = "bet=%d";

    private static final String BASE_URL = "http://slots-api.example/index.php?";

    public static void askForData(UserModel model, ElementsContainer elementsContainer, long balance, long bet) throws IOException {
        String url = getFullUrl(elementsContainer, balance, bet);
        // For retrieving response from web server.
        HttpClient httpClient = new DefaultHttpClient();
        ResponseHandler <String> responseHandler = new BasicResponseHandler();
        HttpGet httpGet = new HttpGet(url);
        // Blocks until the reply arrives; BasicResponseHandler throws an IOException subtype for a
        // status of 300 or above, so nothing below runs.
        String myJSON = httpClient.execute(httpGet, responseHandler);

        Log.d("ttpl", "MY JSON: " + myJSON);

        SlotsHolder slotsHolder = SlotsHolder.getInstance();
        User user = model.getUser();
        try {
            JSONObject obj = new JSONObject(myJSON);
            long newBalance = obj.getLong(BALANCE_JSON);
            long win = obj.getLong(WIN_JSON);
            // Drawables and combinations are parallel lists: for "drawables":"3,1" and
            // "combinations":"+,-", index 0 gets value 3 with flag true and index 1 gets value 1
            // with flag false.
            String[] drawables = obj.getString(DRAWABLES_JSON).split(",");
            String[] stringCombinations = obj.getString(COMBINATIONS_JSON).split(",");
            long[] slotsValues = new long[15];
            boolean[] slotsCombinations = new boolean[15];
            for (int i = 0; i < drawables.length; i++) {
                slotsValues[i] = Long.parseLong(drawables[i]);
                slotsCombinations[i] = stringCombinations[i].equals("+");
            }
            // Holder and user are updated only after every field has parsed, so a JSONException
            // leaves both unchanged.
            slotsHolder.fillSlots(slotsValues, slotsCombinations);
            user.setCurrentUserBalance(newBalance);
            user.setUserWin(win);
        } catch (JSONException e) {
            // Wrapping keeps IOException as the method's single checked exception.
            throw new IOException(e);
        }
    }

    /**
     * Parameters go in the fixed order drawables, rows, columns, balance, bet; images [2,7],
     * balance 100 and bet 5 give drawables=2,7&rows=3&columns=5&balance=100&bet=5 after the base.
     */
    private static String getFullUrl(ElementsContainer elementsContainer, long balance, long bet) {
        StringBuilder drawablesStringBuilder = new StringBuilder(DRAWABLES_URL_PART);
        ArrayList <Integer> dr = elementsContainer.getImages();
        for (int i = 0; i < dr.size(); i++) {
            drawablesStringBuilder.append(dr.get(i));
            // A comma goes only between ids, so an empty image list leaves "drawables=" with no
            // value.
            if (i < dr.size() - 1) {
                drawablesStringBuilder.append(",");
            }
        }
        String drawablesURLPart = drawablesStringBuilder.toString();
        // Rows and columns are fixed here instead of being read from the container.
        String rowsURLPart = String.format(ROWS_PART, 3);
        String columnsURLPart = String.format(COLUMNS_PART, 5);
        String balanceURLPart = String.format(BALANCE_PART, balance);
        String betURLPart = String.format(BET_PART, bet);
        StringBuilder fullUrlBuilder = new StringBuilder(BASE_URL);
        fullUrlBuilder.append(drawablesURLPart);
        fullUrlBuilder.append(DIVIDER);

        fullUrlBuilder.append(rowsURLPart);
        fullUrlBuilder.append(DIVIDER);

        fullUrlBuilder.append(columnsURLPart);
        fullUrlBuilder.append(DIVIDER);

        fullUrlBuilder.append(balanceURLPart);
        fullUrlBuilder.append(DIVIDER);

        fullUrlBuilder.append(betURLPart);

        Log.d("ttpl", "URL = " + fullUrlBuilder.toString());
        return fullUrlBuilder.toString();
    }
}
