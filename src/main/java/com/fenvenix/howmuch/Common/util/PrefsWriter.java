package com.fenvenix.howmuch.Common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache under the app's cache directory: each key is one file holding a string or a
 * serialized object.
 */
public class PrefsWriter {
    private final File dir;

    private PrefsWriter(Context context) {
        dir = new File(context.getCacheDir(), "PrefsWriter");
        dir.mkdirs();
    }

    public static PrefsWriter get(Context context) {
        return new PrefsWriter(context);
    }

    public static PrefsWriter getInstance(Context context) {
        return get(context);
    }

    public static PrefsWriter with(Context context) {
        return get(context);
    }

    public void put(String key, String value) {
        put(key, (Serializable) value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Writes the object over any earlier value of the key; a write error is only printed.
     */
    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putObject(String key, Serializable value) {
        put(key, value);
    }

    public void saveObject(String key, Serializable value) {
        put(key, value);
    }

    /**
     * The object stored under the key, or null when there is none or it cannot be read.
     */
    public Serializable getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
