/*
 * Subclasses call handle to post a form. handle checks the network, builds the pairs from the
 * data, and adds the product field and the device parameters. It then sends the post through
 * DownloadRunnableBackTask. The reply is converted on the background thread, and the outcome is
 * posted to the main-thread handler, where listener gets onComplete or onFail. The preference
 * helpers read and write one private SharedPreferences file through the application instance.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data managers: the app's preferences, and requests posted off the main thread whose
 * converted result, or failure, reaches the listener on the main thread.
 */
public class SuperDataMan {

    private static final String PREFS = "tbook_prefs";

    /**
     * Every callback that starts on the pool thread reaches listener through this main-looper
     * handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs() {
        return ETApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePref(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getPref(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * Adds the app's own fields to a request's form.
     */
    protected void fullRequestParams(List<NameValuePair> values) {
        values.add(new BasicNameValuePair("product", UserConfig.product));
    }

    /**
     * Posts data as a form to url: a List is taken as ready-made pairs, any other object gives its
     * non-null fields. The reply is converted off the main thread; a null conversion is a failure.
     */
    @SuppressWarnings("unchecked")
    protected void handle(String url, Object data, final HttpModuleHandleListener listener,
                          final IHttpJsonConvert convert) {
        // Without a network, onFail runs immediately on the calling thread, before handle returns,
        // not through MAIN.
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            listener.onFail(url, "network unavailable");
            return;
        }
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        if (data instanceof List) {
            // Any List is taken as pairs without checking its elements.
            values.addAll((List<NameValuePair>) data);
        } else {
            values.addAll(ReflectionUtil.getPostUrlDataByReflect(data));
        }
        // Pairs go in order: the caller's, then product, then the device parameters. Duplicates
        // are kept, so a "product" key in data is sent twice.
        fullRequestParams(values);
        SwUrlGenerator sug = new SwUrlGenerator(ETApplication.getInstance());
        sug.generateParams();
        values.addAll(sug.getValuePairs());

        HttpPost post;
        try {
            // A malformed url or an unsupported encoding throws here, and like the network check
            // it is reported synchronously on the calling thread.
            post = new HttpPost(url);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
        } catch (Exception e) {
            listener.onFail(url, e.getMessage());
            return;
        }
        new DownloadRunnableBackTask(new HttpHandleListener() {
            @Override
            public void onComplete(final String url, String http_content) {
                // Conversion runs on the pool thread, so parsing a large reply stays off the main
                // thread.
                final Object result = convert.convert(http_content);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A converter that returns null turns a successful reply into onFail with
                        // "no result".
                        if (result == null) {
                            listener.onFail(url, "no result");
                        } else {
                            listener.onComplete(url, result);
                        }
                    }
                });
            }

            @Override
            public void onFail(final String url, final String msg) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(url, msg);
                    }
                });
            }
        }, post).start();
    }
}
