/*
 * Runs one slot-machine game screen: it wires the spin, bet and lobby buttons, keeps the bet
 * within the balance, and starts a spin only when no spin or win animation is running and a
 * network is present. A spin fires a background request through ServerHelper while SlotMachine
 * animates the reels. A second thread waits for the reels to stop, then counts the win on the UI
 * thread unless the request failed. A third thread waits for the win animation before auto-spin
 * starts the next round. The user, and a UserModel bundling that user with the views, are reloaded
 * from preferences on each resume and saved on pause.
 */
package com.syvator.fdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvator.fdk.data.ElementsContainer;
import com.syvator.fdk.data.SlotMachine;
import com.syvator.fdk.data.SlotsHolder;
import com.syvator.fdk.data.User;
import com.syvator.fdk.data.UserModel;
import com.syvator.fdk.data.UserService;
import com.syvator.fdk.data.Wheel;
import com.syvator.fdk.server.ServerHelper;

import java.io.IOException;

public class GameActivity extends AppCompatActivity {

    private View btnSpin, btnBetLess, btnBetMore, btnMaxBet;
    private FrameLayout  btnLobby;
    private UserModel userModel;
    private User mUser;
    private TextView tvUserProgressLevel, tvUserBalance, tvUserWin, tvUserBet;
    private ProgressBar pbUserProgress;
    private LinearLayout llGamePlace;
    private SlotMachine slotMachine;
    private SharedPreferences mSettings;
    /**
     * Toggled by a long press on the spin button, and read after each win animation to decide
     * whether to spin again.
     */
    private boolean isAutoSpinActivated = false;
    /**
     * Written by the server thread and read by the UI-thread runnable in checkUserWin, hence
     * volatile; callServer resets it to false at the start of every request.
     */
    private volatile boolean isServerFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_process);

        mSettings = getSharedPreferences(UserService.USER_PREFERENCES, Context.MODE_PRIVATE);
        slotMachine = new SlotMachine(ElementsContainer.getInstance(), SlotsHolder.getInstance());

        tvUserProgressLevel = findViewById(R.id.tvUserExperienceLevel);
        tvUserBalance = findViewById(R.id.tvUserBalance);
        tvUserWin = findViewById(R.id.tvUserWin);
        tvUserBet = findViewById(R.id.tvUserBet);

        btnSpin = findViewById(R.id.btnSpin);
        btnLobby = findViewById(R.id.btnLobby);
        llGamePlace = findViewById(R.id.slotMachine);

        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin();
            }
        });
        // A long press flips auto-spin and also starts a spin; returning false leaves the press
        // unconsumed, and spin() ignores any extra start while the reels turn.
        btnSpin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!isAutoSpinActivated) {
                    isAutoSpinActivated = true;
                }else{
                    isAutoSpinActivated = false;
                }
                spin();
                refreshSpinTitle();
                return false;
            }
        });

        btnBetLess = findViewById(R.id.btnBetLess);
        btnBetLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long newBet = mUser.getUserBet() - User.getUserBetBlock();
                // The bet must stay above zero: with a bet of 100 and a block of 50, one press
                // gives 50, and a second would give 0, so it is ignored.
                if(newBet > 0) {
                    mUser.setUserBet(newBet);
                    refreshUserInfo();
                }
            }
        });

        btnBetMore = findViewById(R.id.btnBetMore);
        btnBetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long newBet = mUser.getUserBet() + User.getUserBetBlock();
                // Raising is capped by the balance: with balance 120, bet 100 and block 50, the
                // new bet of 150 is refused and nothing changes.
                if(newBet <= mUser.getCurrentUserBalance()) {
                    mUser.setUserBet(newBet);
                    refreshUserInfo();
                }
            }
        });

        btnMaxBet = findViewById(R.id.btnMaxBet);
        btnMaxBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stakes the whole current balance; the less and more buttons then step from this
                // value.
                mUser.setUserBet(mUser.getCurrentUserBalance());
                refreshUserInfo();
            }
        });
        btnLobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        pbUserProgress = findViewById(R.id.pbUserProgressPercent);
        refreshGamePlaceView();
    }

    /**
     * Does nothing while reels spin or a win animates, so taps and auto-spin cannot overlap
     * rounds; a balance below the bet also blocks the spin without a message.
     */
    private void spin(){
        if (slotMachine.isSpinning() || slotMachine.isWinAnimating())
            return;

        if(mUser.getCurrentUserBalance() < mUser.getUserBet()){

            //TODO Make client message
            return;
        }
        // The request thread starts before the reel animation, and checkUserWin starts only after
        // slotMachine.spin returns, so its thread waits on the spin just begun.
        if(isNetworkConnected()){
            refreshUserInfo();
            callServer();
            slotMachine.spin(llGamePlace);
            checkUserWin();
        }else{

            //TODO Make customize toast.
            Toast.makeText(GameActivity.this, "No internet connectivity",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the plain title only when auto-spin is off; in auto mode the second label alone tells
     * the user to hold again to stop.
     */
    private void refreshSpinTitle(){
        TextView spinTitle = findViewById(R.id.btnSpinTitle);
        TextView spinTitle2 = findViewById(R.id.btnSpinTitle2);

        if(isAutoSpinActivated){
            spinTitle2.setText(R.string.hold_for_auto_stop);
            spinTitle.setVisibility(View.GONE);
        }else{
            spinTitle2.setText(R.string.hold_for_auto);
            spinTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flag before the thread starts so a failure from the previous round cannot
     * suppress this round's win; on IOException the flag is set and a toast is posted to the UI
     * thread.
     */
    private void callServer(){
        isServerFailed = false;
        Thread th = new Thread(){
            @Override
            public void run() {
                try {
                    // Balance and bet are read on this background thread when it runs, not when
                    // callServer was called.
                    ServerHelper.askForData(userModel, ElementsContainer.getInstance(),
                    mUser.getCurrentUserBalance(), mUser.getUserBet());
                }catch(IOException e){
                    isServerFailed = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GameActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        th.start();
    }

    /**
     * Waits on a background thread so the UI thread is never blocked, then returns to the UI
     * thread to count the win and chain auto-spin.
     */
    private void checkUserWin(){
        Thread thCheckWin = new Thread(){
            @Override
            public void run()
            {
                super.run();

                // Polls with an empty body until the reels stop, keeping this thread busy for the
                // whole animation.
                while(slotMachine.isSpinning()){
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request leaves the last answer in the slots: no win to count.
                        if(isServerFailed){
                            return;
                        }
                        slotMachine.checkUserWin(userModel);
                        // Auto-spin is only reached after a counted win check, so a failed request
                        // also ends an auto-spin run.
                        autoSpinMode();
                    }
                });
            }};
        thCheckWin.start();
    }

    /**
     * Same pattern as checkUserWin: it waits for the win animation to end, then reads
     * isAutoSpinActivated on the UI thread at that moment, so a long press during the animation
     * stops the chain.
     */
    private void autoSpinMode(){
        Thread thAutoSpin = new Thread(){
            @Override
            public void run()
            {
                super.run();

                while(slotMachine.isWinAnimating()){

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ttpl", "isAutoSpinActivated: " + isAutoSpinActivated);
                        if(isAutoSpinActivated){
                            spin();
                        }
                    }
                });
            }};
        thAutoSpin.start();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Reloads the user on every resume and rebuilds userModel around it, so userModel exists
        // only after the first resume and always refers to the freshly loaded user.
        mUser = UserService.getInstance().getUser(mSettings);
        initializeUserModel();
        refreshUserInfo();

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Persists mUser to the same preferences onResume reads from.
        UserService.getInstance().saveUser(mUser, mSettings);
    }

    /**
     * Assumes the slotMachine layout mirrors the wheels: child n is the LinearLayout of wheel n,
     * and its child i shows symbol i, since imageCount always equals i. Fewer child views than
     * wheels or symbols would make getChildAt return null and the cast or setImageResource throw.
     */
    private void refreshGamePlaceView(){
        LinearLayout llSlotMachine = findViewById(R.id.slotMachine);
        Wheel[] wheels = slotMachine.getWheels();

        int wheelCount = 0;
        int imageCount = 0;
        for(Wheel wheel: wheels){
            LinearLayout llWheel = (LinearLayout) llSlotMachine.getChildAt(wheelCount);
            imageCount = 0;
            for(int i = 0; i < wheel.getSize(); i++){
                ImageView iw = (ImageView) llWheel.getChildAt(imageCount);
                iw.setImageResource(wheel.getImageAt(i));
                imageCount++;
            }
            wheelCount++;
        }
    }

    private void makeAnimation(){
        LinearLayout llSlotMachine = findViewById(R.id.slotMachine);
        Wheel[] wheels = slotMachine.getWheels();

        int wheelCount = 0;
        int imageCount = 0;
        for(Wheel wheel: wheels){
            LinearLayout llWheel = (LinearLayout) llSlotMachine.getChildAt(wheelCount);
            imageCount = 0;
            for(int i = 0; i < wheel.getSize(); i++){
                ImageView iw = (ImageView) llWheel.getChildAt(imageCount);
                imageCount++;
            }
            wheelCount++;
        }
    }

    /**
     * Stores the current mUser reference, so it must run after mUser is loaded; the model also
     * carries the views for balance, level, win and progress.
     */
    public void initializeUserModel(){
        userModel = new UserModel();
        userModel.setUser(mUser);
        userModel.setLlGamePlace(llGamePlace);
        userModel.setTvUserBalance(tvUserBalance);
        userModel.setTvUserProgressLevel(tvUserProgressLevel);
        userModel.setTvUserWin(tvUserWin);
        userModel.setPbUserProgress(pbUserProgress);
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; the values are read when
     * the runnable runs, not when it is posted.
     */
    private void refreshUserInfo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvUserBalance.setText(mUser.getUserWinAsString());
                tvUserBalance.setText(mUser.getCurrentUserBalanceAsString());
                tvUserBet.setText(mUser.getUserBetAsString());
                tvUserProgressLevel.setText(String.valueOf(mUser.getUserProgressLevel()));
                tvUserWin.setText(mUser.getUserWinAsString());
                pbUserProgress.setProgress(mUser.getCurrentProgress());
            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

}
