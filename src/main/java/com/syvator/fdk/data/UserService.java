/*
 * Loads and stores the player's balance, win, bet, progress level and progress percent in
 * SharedPreferences, with one key per field and a single shared instance. getUser substitutes
 * fixed defaults for missing keys. A first run therefore starts at level 1, 0 percent, balance
 * 50000 and bet 5000. saveUser writes all five values back.
 */
package com.syvator.fdk.data;

import android.content.SharedPreferences;

public class UserService {
    /**
     * Public so callers can open the same preferences file by name; both methods receive the
     * SharedPreferences object instead of opening it themselves.
     */
    public final static String USER_PREFERENCES = "UserServicePreferences";

    private final int DEFAULT_LVL = 1;
    private final int DEFAULT_PROGRESS_PERCENT = 0;
    private final long DEFAULT_BALANCE = 50000;
    private final long DEFAULT_BET = 5000;
    private final int DEFAULT_WIN = 0;

    /**
     * These key names are the stored format; renaming one makes earlier saved values unreachable,
     * and getUser falls back to the default.
     */
    private static final String USER_BALANCE_PREF = "userBalance";
    private static final String USER_BET_PREF = "userBet";
    private static final String USER_WIN_PREF = "userWin";
    private static final String USER_PROGRESS_LVL_PREF = "userProgressLvl";
    private static final String USER_PROGRESS_PERCENT_PREF = "userProgressPercent";

    private static  UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    public User getUser(SharedPreferences preferences) {
        long balance = preferences.getLong(USER_BALANCE_PREF, DEFAULT_BALANCE);
        long userWin = preferences.getLong(USER_WIN_PREF, DEFAULT_WIN);
        long userBet = preferences.getLong(USER_BET_PREF, DEFAULT_BET);
        int userLevel = preferences.getInt(USER_PROGRESS_LVL_PREF, DEFAULT_LVL);
        int userPercentProgress = preferences.getInt(USER_PROGRESS_PERCENT_PREF, DEFAULT_PROGRESS_PERCENT);
        return new User(balance, userWin, userBet, userLevel, userPercentProgress);
    }

    public void saveUser(User user, SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(USER_BALANCE_PREF, user.getCurrentUserBalance());
        editor.putLong(USER_WIN_PREF, user.getUserWin());
        editor.putLong(USER_BET_PREF, user.getUserBet());
        editor.putInt(USER_PROGRESS_LVL_PREF, user.getUserProgressLevel());
        editor.putInt(USER_PROGRESS_PERCENT_PREF, user.getUserProgressPercent());
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        editor.commit();
    }

}
