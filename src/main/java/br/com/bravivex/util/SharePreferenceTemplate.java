/*
 * Buffers typed values in per-type maps and writes them all to one private preferences file when
 * doSave runs, then applies the editor asynchronously. One editor, taken in the constructor, is
 * shared by the puts, remove, removeAll and commitChanges, so removals only take effect at the
 * next commit. Getters read the stored file, not the buffers, so a put stays invisible until
 * doSave.
 */
package br.com.bravivex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharePreferenceTemplate {

    private static final String SHAREPREFERENCE_NAME = "sharePreferenceZallabex";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * The buffers are never cleared, so every doSave writes again all values put so far.
     */
    private Map<String, Long> longs = new HashMap<>();
    private Map<String, Float> floats = new HashMap<>();
    private Map<String, Integer> ints = new HashMap<>();
    private Map<String, Boolean> booleans = new HashMap<>();
    private Map<String, String> strings = new HashMap<>();

    public SharePreferenceTemplate(Context context) {
        this.context = context;
        this.sharedPreferences = this.context.getApplicationContext().getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public SharePreferenceTemplate doSave() {

        // Type groups are written in the order booleans, floats, ints, longs, strings. A key put
        // under two types ends up with the later group's value, for example a string over an int.
        for (String b : booleans.keySet()) {
            editor.putBoolean(b, booleans.get(b));
        }

        for (String f : floats.keySet()) {
            editor.putFloat(f, floats.get(f));
        }

        for (String i : ints.keySet()) {
            editor.putInt(i, ints.get(i));
        }

        for (String l : longs.keySet()) {
            editor.putLong(l, longs.get(l));
        }

        for (String s : strings.keySet()) {
            editor.putString(s, strings.get(s));
        }

        commitChanges();
        return this;
    }

    public SharePreferenceTemplate putInt(String key, int value) {
        ints.put(key, value);
        return this;
    }

    public SharePreferenceTemplate putString(String key, String value) {
        strings.put(key, value);
        return this;
    }

    public SharePreferenceTemplate putFloat(String key, float value) {
        floats.put(key, value);
        return this;
    }

    public SharePreferenceTemplate putBoolean(String key, boolean value) {
        booleans.put(key, value);
        return this;
    }

    public SharePreferenceTemplate putLong(String key, long value) {
        longs.put(key, value);
        return this;
    }

    public SharePreferenceTemplate remove(String key) {
        editor.remove(key);
        return this;
    }

    public SharePreferenceTemplate removeAll() {
        // Editor.clear is applied before any puts in the same commit whatever the call order, so
        // removeAll followed by doSave still keeps the buffered values.
        editor.clear();
        return this;
    }

    public SharePreferenceTemplate commitChanges() {
        // apply writes to disk in the background, while the in-memory preferences update at once.
        editor.apply();
        return this;
    }

    public String getString(String key) {
        // A missing key gives an empty string; the numeric getters below give 0 and the boolean
        // getter gives false.
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String valueDefault) {
        return sharedPreferences.getString(key, valueDefault);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public int getInt(String key, int valueDefault) {
        return sharedPreferences.getInt(key, valueDefault);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public boolean getBoolean(String key, boolean b) {
        return sharedPreferences.getBoolean(key, b);

    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);

    }

    public float getFloat(String key) {
        return sharedPreferences.getFloat(key, 0);
    }
}
