/*
 * Saves and loads ints, floats, booleans, strings and Java-serialized objects in one private
 * SharedPreferences file, fetched again from the given Context on each call. The file name is read
 * from Config once, when the class loads, and falls back to "login" when that setting is null or
 * empty. putObject serializes an object with ObjectOutputStream, Base64-encodes the bytes and
 * stores them as a string, and getObject reverses those steps. Every write ends in commit, which
 * writes to disk on the calling thread.
 */
package com.ALLEVEX.identity.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 设置存取的SharedPreferences的数据
 */
@SuppressLint("NewApi")
public class SharedPrefsUtils {
    /**
     * Config is fetched once during class initialization and is used only by the static block
     * below.
     */
    private static Config config = Config.getInstance();
    private static String prefsFileName = null;
    static {
        prefsFileName = config.getConfigValue("login_info_fileName");
        // A missing or empty setting sends every method to the file named login.
        if (prefsFileName == null || prefsFileName.isEmpty()){
            prefsFileName = "login";
        }
    }

    /**
     * 把Object存到Prefs
     */
    public static void putObject(Context ctx, String key, Object object) {
        SharedPreferences.Editor et = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // An object that is not Serializable makes writeObject throw NotSerializableException,
            // which is an IOException, so the key keeps its old value and only a stack trace is
            // printed.
            oos.writeObject(object);

            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks, and the matching DEFAULT decode in getObject
            // accepts them.
            et.putString(key, new String(Base64.encode(bytes, Base64.DEFAULT)));
            et.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void putValue(Context ctx, String key, int value) {
        SharedPreferences.Editor et = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        et.putInt(key, value);
        et.commit();
    }

    public static void putValue(Context ctx, String key, float value) {
        SharedPreferences.Editor et = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        et.putFloat(key, value);
        et.commit();
    }

    public static void putValue(Context ctx, String key, boolean value) {
        SharedPreferences.Editor et = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        et.putBoolean(key, value);
        et.commit();
    }

    public static void putValue(Context ctx, String key, String value) {
        SharedPreferences.Editor et = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit();
        et.putString(key, value);
        et.commit();
    }

    /**
     * Each key must be read through the getter of the type it was written with; SharedPreferences
     * throws ClassCastException when, for example, the int getter reads a key stored through the
     * String overload.
     */
    public static int getValue(Context ctx, String key, int DefValue) {
        SharedPreferences p = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return p.getInt(key, DefValue);
    }

    public static float getValue(Context ctx, String key, float DefValue) {
        SharedPreferences p = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return p.getFloat(key, DefValue);
    }

    public static boolean getValue(Context ctx, String key, boolean DefValue) {
        SharedPreferences p = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return p.getBoolean(key, DefValue);
    }

    public static String getValue(Context ctx, String key, String DefValue) {
        SharedPreferences p = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return p.getString(key, DefValue);
    }

    /**
     * 判定是否包含该key
     */
    public static boolean isContainsKey(Context ctx, String key) {
        SharedPreferences p = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        return p.contains(key);
    }

    public static Object getObject(Context ctx, String key) {
        SharedPreferences st = ctx.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        Object res = null;
        // A missing key returns the empty-string default and skips decoding, so a null result
        // means the key is either absent or unreadable.
        String base64String = st.getString(key, "");
        if (base64String != null && !base64String.isEmpty()) {
            byte[] base64 = Base64.decode(base64String.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                try {
                    // A stored class that no longer resolves, or a corrupt stream, leaves res null
                    // after the stack trace is printed.
                    res = ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

}
