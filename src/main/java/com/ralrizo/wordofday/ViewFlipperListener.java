package com.ralrizo.wordofday;

import android.view.animation.Animation;
import android.widget.ViewFlipper;

/* When a flip's animation ends, MainActivity loads more cards if the loaded ones run out. */
public class ViewFlipperListener implements Animation.AnimationListener {
    private MainActivity mainActivity;

    public ViewFlipperListener(MainActivity mainActivity, ViewFlipper viewFlipper) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mainActivity.checkFlipperBound();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
