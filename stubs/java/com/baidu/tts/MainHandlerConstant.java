package com.baidu.tts;

/**
 * Stand-in for the speech SDK: the what values of the messages a synthesizer sends to the handler
 * it is given.
 */
public interface MainHandlerConstant {
    /** The synthesizer is ready to speak. */
    int INIT_SUCCESS = 1;
}
