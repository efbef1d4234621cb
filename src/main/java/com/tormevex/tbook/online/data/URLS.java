package com.tormevex.tbook.online.data;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.tbook.R;

/**
 * Addresses of the book API, its web pages and the listening plug-in: the shipped settings in
 * res/values/settings.xml, unless a run has saved its own under the same name.
 */
public class URLS {

    public static String getApiUrl() {
        return setting("api_url", R.string.api_url);
    }

    public static String getWebUrl() {
        return setting("web_url", R.string.web_url);
    }

    public static String getTtsPluginUrl() {
        return setting("tts_plugin_url", R.string.tts_plugin_url);
    }

    private static String setting(String name, int shipped) {
        return SuperDataMan.getPref(name, ETApplication.getInstance().getString(shipped));
    }
}
