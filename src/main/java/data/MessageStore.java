package data;

import android.content.ContentValues;
import android.content.Context;

/**
 * Stores the messages received (kind 0) and the unit's login (kind 1).
 */
public final class MessageStore {
    public final LocalDatabase localDatabase;

    public MessageStore(Context context, int kind) {
        // Shares the application-wide database.
        localDatabase = LocalDatabase.getInstance(context);
    }

    public void add(int id, String dt, String message) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("dt", dt);
        values.put("mensagem", message);
        // A message whose id is already stored is not inserted. insert returns -1 in that case
        // rather than throwing.
        localDatabase.database.insert("tb_mensagens", null, values);
    }

    /**
     * Keeps a single row: the e-mail and password of the last login.
     */
    public void saveCredentials(String email, String password) {
        // Deleting first keeps the table to at most one row.
        localDatabase.database.delete("tb_unidade", null, null);
        ContentValues values = new ContentValues();
        values.put("email", email);
        values.put("senha", password);
        localDatabase.database.insert("tb_unidade", null, values);
    }
}
