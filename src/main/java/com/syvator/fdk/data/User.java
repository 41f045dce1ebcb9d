/*
 * Holds a player's balance, last win, bet and level progress, with formatted strings for display.
 * Progress is kept as points within the current level. A level needs USER_LVL_COEF times the level
 * number in points, so increaseProgress carries any overflow into higher levels and
 * getCurrentProgress turns the points into a whole percentage.
 */
package com.syvator.fdk.data;

public class User {
    private long currentUserBalance;
    private long userWin;
    private long userBet;
    private int userProgressLevel;
    private int userProgressPercent;

    public static final int USER_BET = 50000;
    public static final int USER_BET_BLOCK = 5000;
    public static final int USER_LVL_COEF = 200;
    private int nextLevelPoints;

    public User(long currentUserBalance, long userWin, long userBet, int userProgressLevel, int userProgressPercent) {
        // Delegates the shared fields to the four-argument constructor, then sets the bet.
        this(currentUserBalance, userWin, userProgressLevel, userProgressPercent);
        this.userBet = userBet;
    }

    public String getCurrentUserBalanceAsString() {
        // %,d inserts the default locale's grouping separators, so 50000 shows as 50,000 in an
        // English locale.
        return String.format("%,d", currentUserBalance);
    }

    public String getUserWinAsString() {
        return String.format("%,d", userWin);
    }

    public long getCurrentUserBalance() {
        return currentUserBalance;
    }

    public long getUserWin() {
        return userWin;
    }

    public int getUserProgressLevel() {
        return userProgressLevel;
    }

    public int getUserProgressPercent() {
        return userProgressPercent;
    }

    public void setCurrentUserBalance(long currentUserBalance) {
        this.currentUserBalance = currentUserBalance;
    }

    public void setUserWin(long userWin) {
        this.userWin = userWin;
    }

    public void setUserProgressLevel(int userProgressLevel) {
        this.userProgressLevel = userProgressLevel;
    }

    public void setUserProgressPercent(int userProgressPercent) {
        this.userProgressPercent = userProgressPercent;
    }

    public User(long currentUserBalance, long userWin, int userProgressLevel, int userProgressPercent) {
        this.currentUserBalance = currentUserBalance;
        this.userWin = userWin;
        this.userProgressLevel = userProgressLevel;
        this.userProgressPercent = userProgressPercent;
    }

    public static int getUserBetBlock() {
        return USER_BET_BLOCK;
    }

    public void increaseProgress(int i) {
        int currentCoef = getCurrentCoef();
        // Uses the current level's threshold for the whole gain. At level 2 (coef 400) with 350
        // points, adding 500 gives 850 / 400 = 2 levels up and 850 % 400 = 50 points left.
        int newLevel = (userProgressPercent + i) / currentCoef;
        int newProgressPercent = (userProgressPercent + i) % currentCoef;

        userProgressLevel += newLevel;
        userProgressPercent = newProgressPercent;
    }

    public long getUserBet() {
        return userBet;
    }

    public void setUserBet(long userBet) {
        this.userBet = userBet;
    }

    public String getUserProgressAsString() {
        return getCurrentProgress() + "%";
    }

    public int getCurrentCoef() {
        // Points needed to leave the current level: 200 at level 1 and 400 at level 2. At level 0
        // the result is 0, and increaseProgress would then throw ArithmeticException.
        return USER_LVL_COEF * userProgressLevel;
    }

    public String getUserBetAsString() {
        return String.format("%,d", userBet);
    }

    public int getCurrentProgress() {
        // With 150 points at level 1, 150 / 200 = 0.75 is shown as 75. The cast truncates, so
        // 0.999 shows as 99.
        double currentProgress = (double) userProgressPercent / getCurrentCoef();
        return (int) (currentProgress * 100);
    }
}
