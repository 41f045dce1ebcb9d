/*
 * Pairs an animation with the number of times AnimationManager plays it back to back.
 */
package com.syvator.fdk.animation;

import android.view.animation.Animation;

public class AnimationWrapper {

    private Animation animation;
    private int count;

    public AnimationWrapper(Animation animation, int count) {
        this.animation = animation;
        this.count = count;
    }

    public Animation animation() {
        return animation;
    }

    public int count() {
        return count;
    }
}
