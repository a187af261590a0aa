/*
 * Key-value store over one Android SharedPreferences file, with the file name supplied by the
 * subclass. The "Plain" methods store native typed values, while the others store every type as a
 * String passed through Crypto's encrypt and parse it back after decrypt. Every setter commits at
 * once. initPreferences must run before any other method, because both fields start out null. A
 * key must be read with the same family it was written with, since, for example, getString on a
 * key stored by setPlainInt makes SharedPreferences throw ClassCastException.
 */
package com.wellevel.appengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbstractFileUtils {

    protected SharedPreferences.Editor mEditor = null;
    protected SharedPreferences mSettings = null;

    protected abstract String getFileName();

    /**
     * Binding happens only on the first call; later calls with another context keep the first file
     * and editor.
     */
    public void initPreferences(Context context) {
        if(mSettings == null || mEditor == null) {
            String fileName = getFileName();
            mSettings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            mEditor = mSettings.edit();
        }
    }

    /**
     * Rewrites every entry except the excluded keys as an encrypted String of
     * String.valueOf(value). A plain int 42 becomes the encrypted "42", which getInt can then read
     * but getPlainInt cannot.
     */
    public void onUpgrade(ArrayList<String> exludedKeys){
        Map<String,?> keys = mSettings.getAll();
        if(keys != null){
            for(Map.Entry<String,?> entry : keys.entrySet()){
                if (exludedKeys != null && exludedKeys.contains(entry.getKey())) {
                    continue;
                }
                setString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public void setPlainInt(String key, int value) {
        mEditor.putInt(key, value);
        // commit writes synchronously and blocks the caller until the file is saved.
        mEditor.commit();
    }

    public void setPlainLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void setPlainString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void setPlainBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * The value is stored in its decimal string form: 42 is stored as the encryption of "42".
     */
    public void setInt(String key, int value) {
        mEditor.putString(key, Crypto.getInstance().encrypt(String.valueOf(value)));
        mEditor.commit();
    }

    public void setLong(String key, long value) {
        mEditor.putString(key, Crypto.getInstance().encrypt(String.valueOf(value)));
        mEditor.commit();
    }

    public void setString(String key, String value) {
        mEditor.putString(key, Crypto.getInstance().encrypt(value));
        mEditor.commit();
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putString(key, Crypto.getInstance().encrypt(String.valueOf(value)));
        mEditor.commit();
    }

    public String getPlainString(String key, String defaultValue) {
        return mSettings.getString(key, defaultValue);
    }

    public int getPlainInt(String key, int defaultValue) {
        return mSettings.getInt(key, defaultValue);
    }

    public long getPlainLong(String key, long defaultValue) {
        return mSettings.getLong(key, defaultValue);
    }

    public boolean getPlainBoolean(String key, boolean defaultValue) {
        return mSettings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        // A null default tells an absent key apart from a stored one, and defaultValue is returned
        // as is, without decryption.
        String encryptedValue = mSettings.getString(key, null);
        if (encryptedValue == null)
            return defaultValue;
        else
            return Crypto.getInstance().decrypt(encryptedValue);
    }

    /**
     * Integer.valueOf throws NumberFormatException if the decrypted text is not an integer.
     */
    public int getInt(String key, int defaultValue) {
        String encryptedValue = mSettings.getString(key, null);
        if (encryptedValue == null)
            return defaultValue;
        else
            return Integer.valueOf(Crypto.getInstance().decrypt(encryptedValue));
    }

    public long getLong(String key, long defaultValue) {
        String encryptedValue = mSettings.getString(key, null);
        if (encryptedValue == null)
            return defaultValue;
        else
            return Long.valueOf(Crypto.getInstance().decrypt(encryptedValue));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String encryptedValue = mSettings.getString(key, null);
        if (encryptedValue == null)
            return defaultValue;
        else
            return Boolean.valueOf(Crypto.getInstance().decrypt(encryptedValue));
    }

    /**
     * Removes the key from the file, so any getter returns its default afterwards.
     */
    public void clearKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void clearAll() {
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Logs values as stored, so keys written by the encrypted setters show the stored string and
     * not the decrypted value.
     */
    public void printAll() {
        Map<String,?> keys = mSettings.getAll();
        if(keys != null)
        {
            for(Map.Entry<String,?> entry : keys.entrySet()){
                Logger.d("AppEngineLog", getFileName() + "map values "+entry.getKey() + ": " + entry.getValue().toString());
            }
        }
    }
}
