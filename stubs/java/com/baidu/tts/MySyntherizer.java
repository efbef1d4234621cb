package com.baidu.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.client.SpeechSynthesizerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the speech SDK: a synthesizer that speaks a text by reporting its start and then
 * its finish to the listener, each posted on the main looper so speak returns first. pause and
 * stop drop what is not yet reported; a released synthesizer speaks no more. Parameters and the
 * offline model are kept as set.
 */
public class MySyntherizer implements MainHandlerConstant {
    protected final Context context;
    protected final Handler mainHandler;
    private final SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler reportHandler = new Handler(Looper.getMainLooper());
    private String model;
    private boolean released;

    public MySyntherizer(Context context, InitConfig config, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
        this.listener = config.getListener();
        this.params.putAll(config.getParams());
        this.model = config.getOfflineVoice();
    }

    /** Sends a message to the handler this synthesizer was given. */
    protected void sendToUiThread(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    public void speak(final String text) {
        if (released) {
            return;
        }
        reportHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeechStart(text);
            }
        });
        reportHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeechFinish(text);
            }
        });
    }

    public void pause() {
        reportHandler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        reportHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        released = true;
        reportHandler.removeCallbacksAndMessages(null);
    }

    public void setParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void loadModel(String model) {
        this.model = model;
    }
}
