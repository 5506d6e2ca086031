/*
 * Each call to with makes a new wrapper over the same "Prefs" file. save writes any object as a
 * JSON string under a key, and the getters parse that string back, returning null when the key is
 * missing.
 */
package com.elbedex.pledgr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbedex.pledgr.webservices.pojos.PojoFeeds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Objects stored as Gson JSON in the SharedPreferences file "Prefs".
public class Prefs {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private Prefs(Context context) {
        // Uses the application context so the wrapper does not keep an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    public void save(String key, Object value) {
        // commit writes to disk synchronously on the calling thread. Saving null stores the JSON
        // text "null", which Gson reads back as null.
        prefs.edit().putString(key, gson.toJson(value)).commit();
    }

    public <T> T getObject(String key, Class<T> cls) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    public List<PojoFeeds> getMyFeeds(String key) {
        String json = prefs.getString(key, null);
        // The TypeToken keeps the List<PojoFeeds> element type, which a plain Class argument
        // cannot express because of erasure.
        return json == null ? null : gson.<List<PojoFeeds>>fromJson(json, new TypeToken<List<PojoFeeds>>() {
        }.getType());
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
