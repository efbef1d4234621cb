/*
 * Hands out one lazily created Gson shared across the app; getMananger is synchronized so
 * concurrent first calls still build a single instance.
 */
package com.tormevex.base;

import com.google.gson.Gson;

/**
 * Holds the shared Gson.
 */
public class ETMan {

    private static ETMan manager;

    private final Gson gson = new Gson();

    public static synchronized ETMan getMananger() {
        if (manager == null) {
            manager = new ETMan();
        }
        return manager;
    }

    public Gson getGson() {
        return gson;
    }
}
