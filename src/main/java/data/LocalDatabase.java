/*
 * Opens the single SQLite file dados.db at schema version 1 through one shared helper, and creates
 * all its tables the first time the file is made. There are tables for configuration, service
 * areas, messages and the unit login, plus two ride tables with identical columns. The writable
 * handle is opened once in the constructor and exposed as database, which the stores call
 * directly.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database, one helper per application, kept open while the app runs.
 * Dates are stored as text, dd/MM/yyyy HH:mm:ss.
 */
public final class LocalDatabase extends SQLiteOpenHelper {
    /**
     * Replaced whenever a different application context arrives, so only the helper for the
     * current application context is kept.
     */
    private static LocalDatabase instance;

    private final Context context;
    public final SQLiteDatabase database;

    private LocalDatabase(Context context) {
        super(context, "dados.db", null, 1);
        this.context = context;
        // Opening here triggers onCreate on a fresh install, so every table exists before any
        // store uses database.
        database = getWritableDatabase();
    }

    public static synchronized LocalDatabase getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not held beyond its
        // own life.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocalDatabase(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tb_config (dt_areas TEXT, modo_mapa TEXT)");
        db.execSQL("CREATE TABLE tb_areas (nm_area TEXT, pontos TEXT)");
        db.execSQL("CREATE TABLE tb_mensagens (id INTEGER PRIMARY KEY, dt TEXT, mensagem TEXT)");
        db.execSQL("CREATE TABLE tb_unidade (id INTEGER PRIMARY KEY, email TEXT, senha TEXT)");
        // Finished rides (history) and the ride in progress share one layout.
        for (String table : new String[]{"tb_corridas", "tb_servicos"}) {
            // id is the primary key, so a second insert with the same ride id conflicts;
            // RideNotifier resolves this by replacing the row.
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, idp TEXT, nm_ps TEXT, tel TEXT,"
                    + " dt TEXT, logradouro TEXT, complemento TEXT, b_origem TEXT, c_origem TEXT, alerta TEXT,"
                    + " b_destino TEXT, pagamento TEXT, area TEXT, externa TEXT, nm_empresa TEXT, programada TEXT,"
                    + " vlr TEXT, desconto TEXT, lat TEXT, lng TEXT, status INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
