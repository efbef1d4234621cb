package com.tormevex;

import bookserver.BookApiServer;

import com.tormevex.base.http.SuperDataMan;

import org.junit.rules.ExternalResource;

/** Starts the stand-in book API server of stubs/server and points the app's settings at it. */
public class ApiServer extends ExternalResource {

    public BookApiServer server;

    @Override
    protected void before() {
        server = BookApiServer.start(0, "stubs/server/catalog.json");
        String base = "http://localhost:" + server.getPort() + "/";
        SuperDataMan.savePref("api_url", base + "api?");
        SuperDataMan.savePref("web_url", base);
        SuperDataMan.savePref("tts_plugin_url", base + "so/baidu-tts.zip");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
