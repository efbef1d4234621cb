package com.tormevex.tbook.online;

/**
 * Told of the brightness the settings dialog's bar is moved to, from 0 to 100.
 */
public interface OnLightProgressChange {

    void onProgress(int progress);
}
