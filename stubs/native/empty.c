/*
 * Stand-in for the listening plug-in's native libraries (libgnustl_shared.so,
 * libBDSpeechDecoder_V1.so, libbd_etts.so, libbdtts.so): the build compiles this empty source
 * into each of them for this machine, so that the reader's System.load succeeds, and zips them
 * into target/tts/baidu-tts.zip, which the stand-in book API server serves at /so/baidu-tts.zip.
 */
