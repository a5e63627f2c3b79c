package api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-action keys kept in SharedPreferences: save marks an action as sent, with the time it was sent.
 */
public final class PreferencesStore {
    /**
     * One instance is shared by the whole app.
     */
    private static PreferencesStore instance;

    private SharedPreferences preferences;
    /**
     * The token is held in memory only and is never written to the preferences.
     */
    public String token;

    public static synchronized PreferencesStore from(Context context) {
        if (instance == null) {
            instance = new PreferencesStore();
        }
        // Each call rebinds the shared instance to the "acoes" file of the given context.
        instance.preferences = context.getSharedPreferences("acoes", Context.MODE_PRIVATE);
        return instance;
    }

    public void save(String key) {
        // The stored value is the send time, in epoch milliseconds.
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public void clear(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
