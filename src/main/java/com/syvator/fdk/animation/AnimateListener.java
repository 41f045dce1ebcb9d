/*
 * Callback that AnimationManager calls once, after the last step of a sequence.
 */
package com.syvator.fdk.animation;

public interface AnimateListener {
    void onFinishAnimate();
}
