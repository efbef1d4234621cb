package com.tormevex.tbook.online;

import android.view.MotionEvent;

/**
 * Told by the page view when a touch asks for the system bars.
 */
public interface StatusListener {

    void showSystemUi(MotionEvent event);
}
