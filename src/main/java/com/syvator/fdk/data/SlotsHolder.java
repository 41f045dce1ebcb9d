/*
 * Keeps one shared grid of Slot results, 3 rows by 5 columns. fillSlots writes it from flat
 * row-major arrays, and wheels read it one column at a time.
 */
package com.syvator.fdk.data;

public class SlotsHolder {
    private static SlotsHolder INSTANCE = new SlotsHolder();
    private Slot[][] slots;

    private SlotsHolder() {
        slots = new Slot[3][5];
    }

    public static SlotsHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new array holding column i, top to bottom, matching a wheel's three image views.
     */
    public Slot[] getWheelAt(int i) {
        Slot[] slots = new Slot[3];
        slots[0] = this.slots[0][i];
        slots[1] = this.slots[1][i];
        slots[2] = this.slots[2][i];
        return slots;
    }

    public void fillSlots(long[] images, boolean[] isWin) {
        // Index i goes to row i / 5 and column i % 5, so index 12 lands in row 2, column 2. isWin
        // needs at least as many entries as images.
        for (int i = 0; i < images.length; i++) {
            int row = i / 5;
            int column = i % 5;
            slots[row][column] = new Slot(images[i], isWin[i]);
        }
    }

    public Slot[][] getSlots() {
        return slots;
    }
}
