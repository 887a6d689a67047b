/*
 * Static helpers that build, time and start one-shot view animations: fades between fully
 * transparent and fully opaque, and vertical slides. None of them set fillAfter, so when an
 * animation ends the view is drawn again at its layout position and opacity. Callers that want a
 * view to stay hidden must change its visibility themselves.
 */
package com.syvonia.christmaslockscreen;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Anima {
    public static void AlphaIn(View view, long duration, long delay) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);
        fadeIn.setStartOffset(delay);
        view.startAnimation(fadeIn);
    }
    public static void AlphaOut(View view, long duration, long delay) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(duration);
        fadeOut.setStartOffset(delay);
        view.startAnimation(fadeOut);
    }
    public static void TransTop(View view, float fromY, float toY, long duration, long delay) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }
    /**
     * When inout is true the view slides in from the toY offset to its rest position; when false
     * it slides from rest out to toY. It has no start offset, so it begins at once.
     */
    public static void TransBottom(View view, float toY, long duration, boolean inout) {
        Animation animation;
        if(inout)
            animation = new TranslateAnimation(0, 0, toY, 0);
        else
            animation = new TranslateAnimation(0, 0, 0, toY);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
