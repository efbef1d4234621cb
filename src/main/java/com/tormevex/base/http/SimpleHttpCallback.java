package com.tormevex.base.http;

import com.tormevex.base.ETMan;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Hands on the datas of a result (BookData, BookListData, ...) together with the result as JSON,
 * or reports the failure.
 */
public abstract class SimpleHttpCallback<T> implements HttpModuleHandleListener {

    public abstract void onJSONGot(T t, JSONObject json);

    public void onJSONGetFailed() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(Object req, Object res) {
        T datas;
        JSONObject json;
        try {
            Method getDatas = res.getClass().getMethod("getDatas");
            datas = (T) getDatas.invoke(res);
            json = new JSONObject(ETMan.getMananger().getGson().toJson(res));
        } catch (Exception e) {
            onJSONGetFailed();
            return;
        }
        onJSONGot(datas, json);
    }

    @Override
    public void onFail(Object req, String error) {
        onJSONGetFailed();
    }
}
