/*
 * Builds view animations: a slide down, a single scale-up, and a pulse sequence shaped for
 * AnimationManager.
 */
package com.syvator.fdk.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimatorUtils {

    public static Animation getFallDownAnimation(int duration){
        // Moves the view from its own place down by 30% of its parent's height over duration
        // milliseconds, with no horizontal movement.
        TranslateAnimation animSlide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.3f);

        animSlide.setDuration(duration);
        return animSlide;
    }

    public static Animation getScaleAnimation(){

        // Grows to 1.2 times size over one second, pivoting at half the view's width and a quarter
        // of the parent's height; fillAfter is not set, so the view returns to normal size at the
        // end.
        ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.25f);
        scale.setDuration(1000);

        return scale;
    }

    public static List<AnimationWrapper> getPulseAnimationSequence(int count){

        List<AnimationWrapper> wrapperList = new ArrayList<>();

        ScaleAnimation scale1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.25f);
        scale1.setDuration(200);
        ScaleAnimation scale2 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.25f);
        scale2.setDuration(200);

        // Adds two wrappers per pulse, each played once, reusing the same two objects; a count of
        // 3 gives 6 steps of 200 ms each, 1200 ms in all, and a count of 0 gives an empty list,
        // which AnimationManager skips without calling its listener.
        for(int i = 0; i < count; i++){
            wrapperList.add(new AnimationWrapper(scale1, 1));
            wrapperList.add(new AnimationWrapper(scale2, 1));
        }
        return wrapperList;
    }
}
