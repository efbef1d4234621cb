package com.baidu.tts.client;

/**
 * Stand-in for the speech SDK: an error handed to SpeechSynthesizerListener.onError.
 */
public class SpeechError {
}
