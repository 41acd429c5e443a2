/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter opens an
 * editor and calls apply(), which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a put already sees the new value. String sets are copied in
 * both directions, and images are stored as Base64 PNG strings.
 */
package com.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.AppApplication;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value store behind AppApplication's get/put calls, kept in one private
 * SharedPreferences file. Every write is applied asynchronously.
 */
public class PreferenceManager {
    private static final String PREF_NAME = "rftt_pref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public PreferenceManager(AppApplication application) {
        pref = application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        pref.edit().clear().apply();
    }

    public boolean contains(String key) {
        return pref.contains(key);
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }

    /**
     * True until putFirstTimeLaunch(false) is called.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void putFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return pref.getString(key, "");
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns a copy, because callers add to the set and store it again; the set held by
     * SharedPreferences must not be changed in place.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        Set<String> values = pref.getStringSet(key, defaultValues);
        return values == null ? null : new HashSet<>(values);
    }

    public void putStringSet(String key, Set<String> values) {
        // Copied on the way in as well, so later changes to the caller's set don't alter what was
        // stored; a null set removes the key.
        pref.edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }

    public Boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    public void putBoolean(String key, Boolean value) {
        // A null value is stored as false.
        pref.edit().putBoolean(key, value != null && value).apply();
    }

    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    public void putLong(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    /**
     * Stores the bitmap as a Base64 PNG string.
     */
    public void putImage(String key, Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap clears the key, so getImage() then returns null.
            remove(key);
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 is ignored. Base64.DEFAULT wraps lines,
        // which decode() with the same flag accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        putString(key, Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT));
    }

    /**
     * Returns null when nothing is stored under the key or it can't be decoded.
     */
    public Bitmap getImage(String key) {
        String encoded = pref.getString(key, "");
        if (TextUtils.isEmpty(encoded)) return null;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            // Bytes that are valid Base64 but not an image make decodeByteArray return null, while
            // malformed Base64 throws IllegalArgumentException, which is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
