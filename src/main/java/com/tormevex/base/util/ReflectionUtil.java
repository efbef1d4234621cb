package com.tormevex.base.util;

import com.google.gson.Gson;
import com.tormevex.base.ETMan;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moves data between parsed JSON maps, model objects and request forms.
 */
public class ReflectionUtil {

    /**
     * Builds one T from each entry of the map's "datas" list (maps as Gson parses them, nested
     * lists and maps included). No list gives an empty result.
     */
    public static <T> List<T> fillMapByReflect(Class<T> cls, Map map) {
        List<T> result = new ArrayList<T>();
        Object datas = map == null ? null : map.get("datas");
        if (datas instanceof List) {
            Gson gson = ETMan.getMananger().getGson();
            for (Object item : (List) datas) {
                result.add(gson.fromJson(gson.toJsonTree(item), cls));
            }
        }
        return result;
    }

    /**
     * An object's non-null fields as form pairs, its own and its superclasses'; a Map gives its
     * entries.
     */
    public static List<NameValuePair> getPostUrlDataByReflect(Object data) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (data instanceof Map) {
            for (Object o : ((Map) data).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getValue() != null) {
                    pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
                }
            }
            return pairs;
        }
        for (Class<?> c = data == null ? Object.class : data.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(data);
                    if (value != null) {
                        pairs.add(new BasicNameValuePair(f.getName(), String.valueOf(value)));
                    }
                } catch (Exception e) {
                }
            }
        }
        return pairs;
    }
}
