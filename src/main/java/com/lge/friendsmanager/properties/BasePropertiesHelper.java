/*
 * Thin wrapper over one SharedPreferences file named after the app's package: each put commits at
 * once through a fresh editor, and each get returns a default when the key is absent.
 */
package com.lge.friendsmanager.properties;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

public class BasePropertiesHelper {

    private SharedPreferences mSharedPreferences;

    protected BasePropertiesHelper(Context context) {
        // MODE_MULTI_PROCESS asks that the file be reloaded when another process changes it.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor editor() {
        return mSharedPreferences.edit();
    }

    protected void put(String key, String value) {
        editor().putString(key, value).commit();
    }

    protected String get(String key) {
        // Returns null when the key is absent.
        return mSharedPreferences.getString(key, null);
    }

    protected void put(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    protected boolean get(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    protected void put(String key, int value) {
        editor().putInt(key, value).commit();
    }

    protected int get(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    protected void put(String key, Set<String> value) {
        editor().putStringSet(key, value).commit();
    }

    protected Set<String> getStringSet(String key) {
        return mSharedPreferences.getStringSet(key, null);
    }

    /**
     * Stores a list as its size under keyArraySizeName plus one entry per index, committing each
     * write separately; for key "n" and ["a","b"] that is size 2, n0="a", n1="b". Entries beyond a
     * later, shorter size remain but are not read.
     */
    protected void put(String key, String keyArraySizeName, ArrayList<String> value) {
        editor().putInt(keyArraySizeName, value.size()).commit();
        for (int i = 0; i < value.size(); i++) {
            editor().putString(key + i, value.get(i)).commit();
        }
    }

    protected ArrayList<String> getStringArray(String key, String keyArraySizeName) {
        ArrayList<String> tempList = new ArrayList<String>();
        int size = mSharedPreferences.getInt(keyArraySizeName, 0);
        for (int i = 0; i < size; i++) {
            // An index with no stored entry reads back as the string "false".
            tempList.add(mSharedPreferences.getString(key + i, "false"));
        }
        return tempList;
    }

    protected void remove(String key) {
        editor().remove(key).commit();
    }

}
