/*
 * Holds one Gson with default settings, created with the class, and hands that same one to every
 * caller.
 */
package com.qisi.plugin.manager;

import com.google.gson.Gson;

public final class GsonProvider {
    private static final GsonProvider instance = new GsonProvider();
    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
