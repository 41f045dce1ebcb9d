/*
 * Holds one shared list of six slot drawable resource ids, filled once in the private constructor.
 * It hands out either the whole list or a uniformly random entry from it, which each wheel uses
 * for its images.
 */
package com.syvator.fdk.data;

import android.support.annotation.DrawableRes;

import com.syvator.fdk.R;

import java.util.ArrayList;

public class ElementsContainer {
    private static final ElementsContainer INSTANCE = new ElementsContainer();
    private ArrayList<Integer> images = new ArrayList<>();

    private ElementsContainer(){
        images.add(R.drawable.slot1);
        images.add(R.drawable.slot2);
        images.add(R.drawable.slot3);
        images.add(R.drawable.slot4);
        images.add(R.drawable.slot5);
        images.add(R.drawable.slot6);
    }

    public ArrayList<Integer> getImages() {
        return images;
    }

    /**
     * Math.random() is in [0,1), so the scaled value truncates to 0..size-1; with six images, 0.99
     * * 6 = 5.94 gives index 5.
     */
    public @DrawableRes int getRandomImage(){
        return images.get((int)(Math.random() * images.size()));
    }

    public static ElementsContainer getInstance() {
        return INSTANCE;
    }
}
