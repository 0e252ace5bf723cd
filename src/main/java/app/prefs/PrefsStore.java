/*
 * Thin wrapper over one SharedPreferences instance, exposed through two public fields that hold
 * the same object. Reads pass straight through with the caller's default. Each put method opens
 * its own editor and commits one key with apply(), which updates memory at once and writes to disk
 * in the background. To change several keys in one write, take edit() and apply once. setBoolean
 * is another name for putBoolean.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class PrefsStore {

    public final SharedPreferences preferences;
    public final SharedPreferences prefs;

    public PrefsStore(SharedPreferences preferences) {
        this.preferences = this.prefs = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
