package com.baidu.tts.client;

/**
 * Stand-in for the speech SDK: the names of the synthesizer's parameters.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";

    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private SpeechSynthesizer() {
    }
}
