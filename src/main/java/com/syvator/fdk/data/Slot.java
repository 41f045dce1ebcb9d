/*
 * Read-only pair of a drawable resource id and a flag that marks whether that grid cell counts as
 * a win.
 */
package com.syvator.fdk.data;

public class Slot {
    private long resId;
    private boolean isWin;

    public Slot( long resId, boolean isWin){
        this.resId = resId;
        this.isWin = isWin;
    }

    public long getResId() {
        return resId;
    }

    public boolean isWin() {
        return isWin;
    }
}
