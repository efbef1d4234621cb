package com.baidu.tts.client;

/**
 * Stand-in for the speech SDK: the synthesis mode.
 */
public enum TtsMode {
    MIX
}
