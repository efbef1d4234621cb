package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK: serves no ad. A request for the slot answers "no ad" to its listener on
 * the main looper, so the screen hides the slot.
 */
public class TataNative {
    /** The code handed to a Listener with no response. */
    private static final int NO_AD = -1;

    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TataNative(Context context, String slotKey, Listener listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.handleMessage(NO_AD, null);
            }
        });
    }

    public interface Listener {

        void handleMessage(int code, NativeResponse response);

        void handleBitmap(int code, Bitmap bitmap);
    }

    public interface TataNativeListener {

        void onNativeLoad(NativeResponse response);

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeImpression(View view, NativeResponse response);

        void onNativeClick(View view, NativeResponse response);
    }
}
