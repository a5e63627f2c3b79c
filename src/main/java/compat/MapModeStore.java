package compat;

import android.content.Context;

import data.LocalDatabase;

/**
 * Access to tb_config, which holds the map colour mode (modo_mapa).
 */
public final class MapModeStore {
    public final LocalDatabase database;

    public MapModeStore(Context context) {
        // Uses the single application-wide database helper.
        database = LocalDatabase.getInstance(context);
    }
}
