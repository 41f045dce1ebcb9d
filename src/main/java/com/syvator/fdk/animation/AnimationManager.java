/*
 * Plays a chain of animations on one view, one after another, and notifies a listener when the
 * chain ends. Each wrapper's animation is played count() times in a row, with iterations numbered
 * from 1, and each animation's end callback starts the next iteration until all are done.
 */
package com.syvator.fdk.animation;

import android.view.View;
import android.view.animation.Animation;

import java.util.List;

public class AnimationManager {

    public static void showAnimation(final View view, final List<AnimationWrapper> animationsLine, final AnimateListener listener) {
        int iterationCount = 0;
        for (AnimationWrapper wrapper : animationsLine) {
            iterationCount += wrapper.count();
        }
        // An empty chain, or one whose counts are all zero, returns at once without calling
        // onFinishAnimate.
        if (iterationCount == 0) {
            return;
        }
        doIteration(view, listener, animationsLine, iterationCount, 1);
    }

    private static void doIteration(final View view, final AnimateListener listener, final List<AnimationWrapper> animationsLine, final int iterationCount, final int iteration) {
        if(iteration < iterationCount + 1) {
            Animation animation = nextAnimation(animationsLine, iteration);
            // The same Animation object is reused for its repeats, so its listener is replaced on
            // each iteration.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doIteration(view, listener, animationsLine, iterationCount, iteration + 1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } else {
            listener.onFinishAnimate();
        }
    }

    /**
     * Maps an iteration to its wrapper by running totals: with counts 2 and 1, iterations 1 and 2
     * take the first wrapper and 3 the second, while 4 exceeds the total, so doIteration finishes
     * instead of calling this.
     */
    private static Animation nextAnimation(List<AnimationWrapper> animationsLine, int iteration) {
        int count = 0;
        for (AnimationWrapper wrapper : animationsLine) {
            count += wrapper.count();
            if (iteration <= count) {
                return wrapper.animation();
            }
        }
        return null;
    }
}
