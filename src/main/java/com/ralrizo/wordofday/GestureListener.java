package com.ralrizo.wordofday;

import android.view.GestureDetector;
import android.widget.ViewFlipper;

/* MainActivity.dispatchTouchEvent holds the swipe rule; this listener adds none of its own. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public GestureListener(MainActivity mainActivity, ViewFlipper viewFlipper) {
    }
}
