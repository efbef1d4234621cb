package com.baidu.tts;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the speech SDK: a synthesizer whose start does not block the caller; it reports
 * that it is ready (INIT_SUCCESS) to the handler it is given.
 */
public class NonBlockSyntherizer extends MySyntherizer {

    public NonBlockSyntherizer(Context context, InitConfig config, Handler mainHandler) {
        super(context, config, mainHandler);
        sendToUiThread(INIT_SUCCESS, null);
    }
}
