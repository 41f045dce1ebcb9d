/*
 * Models one reel with three visible images plus a queued next image, all drawn at random from
 * ElementsContainer. spin redraws the three ImageViews with a fall-down animation every 75 ms
 * through a Handler, shifting the reel one step between frames. On the last step it shows this
 * column's final results from SlotsHolder. The volatile isSpinning flag lets SlotMachine's polling
 * thread see when the reel stops.
 */
package com.syvator.fdk.data;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvator.fdk.animation.AnimatorUtils;

public class Wheel {
    public static final int ANIMATION_DURATION = 75;
    private Integer[] images = new Integer[3];
    /**
     * Image that enters at the top on the next step.
     */
    private Integer nextElement;
    private volatile boolean isSpinning;

    private ElementsContainer elementsContainer;
    private SlotsHolder slotsHolder;
    private int wheelId;

    public Wheel(ElementsContainer elementsContainer, SlotsHolder slotsHolder, int wheelId) {
        this.elementsContainer = elementsContainer;
        this.slotsHolder = slotsHolder;
        this.wheelId = wheelId;
        fillRandom();
    }

    private void fillRandom() {
        for (int i = 0; i < images.length; i++) {
            images[i] = elementsContainer.getRandomImage();
        }
        nextElement = elementsContainer.getRandomImage();
    }

    /**
     * The bottom image drops off and every other image moves down one place.
     */
    public void nextStep() {
        images[2] = images[1];
        images[1] = images[0];
        images[0] = nextElement;
        nextElement = elementsContainer.getRandomImage();
    }

    public Integer getImageAt(int index) {
        return images[index];
    }

    public int getSize() {
        return images.length;
    }

    /**
     * One call per step: each call animates the current images and posts the next call 75 ms later
     * with one fewer step, so 10 steps take about 750 ms before the final call.
     */
    public void spin(final LinearLayout slots, final int durationSteps) {
        if (durationSteps > 0) {
            final int newSteps = durationSteps - 1;
            isSpinning = true;
            Animation animation = AnimatorUtils.getFallDownAnimation(ANIMATION_DURATION);
            for (int i = 0; i < images.length; i++) {
                ImageView imageView = (ImageView) slots.getChildAt(i);
                imageView.setImageResource(images[i]);
                imageView.startAnimation(animation);
            }

            // new Handler() binds to the calling thread's Looper, so spin has to start on a Looper
            // thread, normally the UI thread, which also allows the view updates.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When newSteps reaches 0 the reel is not shifted, because the next call only
                    // shows the stored results.
                    if (newSteps > 0) {
                        nextStep();
                    }
                    spin(slots, newSteps);
                }
            }, ANIMATION_DURATION);
        } else {
            isSpinning = false;

            // A null slot, from a grid not yet filled, leaves the last spun image in that view.
            Slot[] currentWheel = slotsHolder.getWheelAt(wheelId);
            for (int i = 0; i < currentWheel.length; i++) {
                ImageView imageView = (ImageView) slots.getChildAt(i);
                Slot slot = currentWheel[i];
                if (slot != null) {
                    // Slot keeps the resource id as a long, so it is narrowed back to int here.
                    imageView.setImageResource((int) slot.getResId());
                }
            }
        }
    }

    public boolean isSpinning() {
        return isSpinning;
    }
}
