/*
 * Process-wide settings store: createConfig builds the single instance from the first context and
 * later calls return it, each getter reads the "config" preferences with its own default, and each
 * setter writes with apply().
 */
package com.tormevex.tbook.local.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings, kept in preferences: background, font size, page mode, brightness (or
 * following the system's), the listening voice and speed, and whether the first-use guide is due.
 */
public class Config {

    private static Config config;

    private final SharedPreferences sp;
    private final float defaultFontSize;

    private Config(Context context) {
        // The application context is used so the singleton does not hold on to the activity that
        // created it.
        sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The default font size is 18sp in pixels; the stored size is in pixels too, as
        // SettingDialog reads and writes it.
        defaultFontSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static synchronized Config createConfig(Context context) {
        if (config == null) {
            config = new Config(context);
        }
        return config;
    }

    /**
     * Returns null until createConfig has run once.
     */
    public static synchronized Config getInstance() {
        return config;
    }

    public int getBookBgType() {
        return sp.getInt("bookBgType", 0);
    }

    public void setBookBgType(int type) {
        sp.edit().putInt("bookBgType", type).apply();
    }

    public float getFontSize() {
        return sp.getFloat("fontSize", defaultFontSize);
    }

    public void setFontSize(float size) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        sp.edit().putFloat("fontSize", size).apply();
    }

    public int getPageMode() {
        return sp.getInt("pageMode", 0);
    }

    public void setPageMode(int mode) {
        sp.edit().putInt("pageMode", mode).apply();
    }

    public int getLight() {
        return sp.getInt("light", 50);
    }

    public void setLight(int light) {
        sp.edit().putInt("light", light).apply();
    }

    public boolean isSystemLight() {
        return sp.getBoolean("systemLight", true);
    }

    public void setSystemLight(boolean system) {
        sp.edit().putBoolean("systemLight", system).apply();
    }

    public int getVoice() {
        return sp.getInt("voice", 1);
    }

    public void setVoice(int voice) {
        sp.edit().putInt("voice", voice).apply();
    }

    public int getVoiceSpeed() {
        return sp.getInt("voiceSpeed", 60);
    }

    public void setVoiceSpeed(int speed) {
        sp.edit().putInt("voiceSpeed", speed).apply();
    }

    public boolean getIsFirstUse() {
        return sp.getBoolean("isFirstUse", true);
    }

    public void setIsFirstUse(boolean first) {
        sp.edit().putBoolean("isFirstUse", first).apply();
    }
}
