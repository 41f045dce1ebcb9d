/*
 * Runs one round of a five-wheel slot game: spin starts every wheel and a background thread polls
 * the last wheel until it stops. checkUserWin then walks the fifteen cells of the shared
 * SlotsHolder grid and pulses each winning image. The spin and win-animation flags are volatile so
 * other threads can read them. When the walk ends it arms a flag that the first finished pulse
 * consumes to raise the user's progress and refresh the user view.
 */
package com.syvator.fdk.data;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvator.fdk.animation.AnimateListener;
import com.syvator.fdk.animation.AnimationManager;
import com.syvator.fdk.animation.AnimationWrapper;
import com.syvator.fdk.animation.AnimatorUtils;

import java.util.List;

public class SlotMachine {
    /**
     * One wheel per grid column, matching the five columns of SlotsHolder.
     */
    private Wheel[] wheels = new Wheel[5];
    private volatile boolean isSpinning = false;
    private volatile boolean isWinAnimating = false;
    private boolean refreshDataAfterAnimationEnded = false;

    private SlotsHolder slotsHolder;

    public SlotMachine(ElementsContainer elementsContainer, SlotsHolder slotsHolder) {
        this.slotsHolder = slotsHolder;
        initWheels(elementsContainer, slotsHolder);
    }

    public void initWheels(ElementsContainer container, SlotsHolder slotsHolder) {
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new Wheel(container, slotsHolder, i);
        }
    }

    public Wheel[] getWheels() {
        return wheels;
    }

    public void spin(LinearLayout llGamePlace) {
        isSpinning = true;

        for (int i = 0; i < wheels.length; i++) {
            LinearLayout llSpin = (LinearLayout) llGamePlace.getChildAt(i);
            // Wheel i runs 10 + 7i steps, from 10 on the left to 38 on the right, so the last
            // wheel always stops last.
            wheels[i].spin(llSpin, 10 + i * 7);
        }

        // Each wheel sets its own flag synchronously inside spin, so this loop sees the last wheel
        // spinning at first and exits only when that longest wheel finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isSpinning) {
                    isSpinning = wheels[wheels.length - 1].isSpinning();
                }
            }
        }.start();
    }

    public void checkUserWin(final UserModel userModel) {
        refreshingProcess(0, slotsHolder.getSlots(), userModel);
    }

    /**
     * Recursive walk over cells 0..14 in row-major order, so i = 7 gives row 1, column 2; a column
     * maps to a layout child (the wheel) and a row to that wheel's image view.
     */
    public void refreshingProcess(final int i, final Slot[][] slots, final UserModel userModel) {
        if (i < 15) {
            int row = i / 5;
            int column = i % 5;
            LinearLayout llSpin = (LinearLayout) userModel.getLlGamePlace().getChildAt(column);
            final ImageView imageView = (ImageView) llSpin.getChildAt(row);
            final List<AnimationWrapper> animations = AnimatorUtils.getPulseAnimationSequence(5);
            final AnimateListener listener = new AnimateListener() {
                @Override
                public void onFinishAnimate() {
                    if (refreshDataAfterAnimationEnded) {
                        refreshDataAfterAnimationEnded = false;
                        isWinAnimating = false;
                        User user = userModel.getUser();
                        // Gain shrinks with level and then gets a 20% bonus rounded up: at level
                        // 3, ceil(50 / 3) = 17, then ceil(17 * 20 / 100) = 4, for 21.
                        int upPercent = (int) Math.ceil(50.0 / user.getUserProgressLevel());
                        upPercent += (int) Math.ceil(upPercent * 20 / 100d);
                        user.increaseProgress(upPercent);
                        userModel.refreshUserInfo();
                    }
                }
            };

            Slot slot = slots[row][column];
            // Cells that fillSlots never wrote stay null and get no animation.
            if (slot != null) {
                if (slot.isWin()) {
                    isWinAnimating = true;
                    AnimationManager.showAnimation(imageView, animations, listener);
                }
            }
            refreshingProcess(i + 1, slots, userModel);
        } else {
            // Reached once, after cell 14: the view refreshes at once, and the progress increase
            // is deferred to the first pulse that finishes; if no cell wins, no listener fires.
            userModel.refreshUserInfo();
            refreshDataAfterAnimationEnded = true;
        }
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public boolean isWinAnimating() {
        return isWinAnimating;
    }
}
