/*
 * Ties a User to the views that show it: the balance, level and win text views, the progress bar,
 * and the game layout whose children are the wheel columns. The setters wire everything up.
 * refreshUserInfo then copies the user's current values into those views, so the user and every
 * view must be set before it is called. Because it changes views, it has to run on the UI thread.
 */
package com.syvator.fdk.data;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UserModel {

    private User user;
    private TextView tvUserBalance;
    private TextView tvUserProgressLevel;
    private TextView tvUserWin;
    private LinearLayout llGamePlace;
    private ProgressBar pbUserProgress;

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public TextView getTvUserProgressLevel() {
        return tvUserProgressLevel;
    }

    public TextView getTvUserBalance() {
        return tvUserBalance;
    }

    public TextView getTvUserWin() {
        return tvUserWin;
    }

    public LinearLayout getLlGamePlace() {
        return llGamePlace;
    }

    public ProgressBar getPbUserProgress() {
        return pbUserProgress;
    }

    public void setTvUserProgressLevel(TextView tvUserProgressLevel) {
        this.tvUserProgressLevel = tvUserProgressLevel;
    }

    public void setTvUserBalance(TextView tvUserBalance) {
        this.tvUserBalance = tvUserBalance;
    }

    public void setTvUserWin(TextView tvUserWin) {
        this.tvUserWin = tvUserWin;
    }

    public void setLlGamePlace(LinearLayout llGamePlace) {
        this.llGamePlace = llGamePlace;
    }

    public void setPbUserProgress(ProgressBar pbUserProgress) {
        this.pbUserProgress = pbUserProgress;
    }

    public void refreshUserInfo() {
        tvUserBalance.setText(user.getCurrentUserBalanceAsString());
        tvUserProgressLevel.setText(String.valueOf(user.getUserProgressLevel()));
        tvUserWin.setText(user.getUserWinAsString());
        // The bar gets the whole percentage of the current level from getCurrentProgress, which
        // stays between 0 and 99 while the stored points are below the level threshold.
        pbUserProgress.setProgress(user.getCurrentProgress());
    }

}
