/*
 * Saves and reads Attendance rides in one of two ride tables with the same columns; the table is
 * fixed by kind when the object is built. show writes a ride and replaces any row with the same
 * id. getRide reads back only the row with the highest id and can also open the Ride screen.
 * updateStatus, saveValue and cancel each act on a single id, while clear and stop empty the whole
 * table. Every call runs at once on the caller's thread over the shared database handle.
 */
package data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldevel.und.lvca.ui.Ride;

import model.Attendance;

/**
 * Keeps rides in the local database: kind 0 the finished rides (tb_corridas), kind 1 the ride in
 * progress (tb_servicos).
 */
public final class RideNotifier {
    private final SQLiteDatabase database;
    private final String table;

    public RideNotifier(Context context, int kind) {
        database = LocalDatabase.getInstance(context).database;
        // Any kind other than 0 selects tb_servicos, so kinds 1 and 5 both use the
        // ride-in-progress table.
        table = kind == 0 ? "tb_corridas" : "tb_servicos";
    }

    public void show(Attendance ride) {
        ContentValues values = new ContentValues();
        values.put("id", ride.id);
        values.put("idp", ride.providerId);
        values.put("nm_ps", ride.passengerName);
        values.put("tel", ride.phone);
        values.put("dt", ride.date);
        values.put("logradouro", ride.street);
        values.put("complemento", ride.complement);
        values.put("b_origem", ride.originDistrict);
        values.put("c_origem", ride.originCity);
        values.put("alerta", ride.alert);
        values.put("b_destino", ride.destinationDistrict);
        values.put("pagamento", ride.payment);
        values.put("area", ride.area);
        values.put("externa", ride.external);
        values.put("nm_empresa", ride.companyName);
        values.put("programada", ride.scheduled);
        values.put("vlr", ride.value);
        values.put("desconto", ride.discount);
        values.put("lat", ride.latitude);
        values.put("lng", ride.longitude);
        values.put("status", ride.status);
        // CONFLICT_REPLACE drops the existing row with the same id and inserts this one, so
        // calling show twice for ride 7 leaves one row holding the later values.
        database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored ride, or null when there is none; with open set, a stored ride also opens the
     * Ride screen unless it is already showing.
     */
    public Attendance getRide(Activity activity, boolean open) {
        Attendance ride = null;
        // Sorted by id descending with a limit of 1, so when rides 5 and 9 are stored only ride 9
        // is read.
        Cursor cursor = database.query(table, null, null, null, null, null, "id DESC", "1");
        if (cursor.moveToFirst()) {
            // The type comes from externa: "S" gives 2, and any other value, including null, gives
            // 1. Putting the constant first keeps a null column from throwing.
            ride = new Attendance("S".equals(text(cursor, "externa")) ? 2 : 1);
            ride.id = cursor.getInt(cursor.getColumnIndex("id"));
            ride.providerId = text(cursor, "idp");
            ride.passengerName = text(cursor, "nm_ps");
            ride.phone = text(cursor, "tel");
            ride.date = text(cursor, "dt");
            ride.street = text(cursor, "logradouro");
            ride.complement = text(cursor, "complemento");
            ride.originDistrict = text(cursor, "b_origem");
            ride.originCity = text(cursor, "c_origem");
            ride.alert = text(cursor, "alerta");
            ride.destinationDistrict = text(cursor, "b_destino");
            ride.payment = text(cursor, "pagamento");
            ride.area = text(cursor, "area");
            ride.external = text(cursor, "externa");
            ride.companyName = text(cursor, "nm_empresa");
            ride.scheduled = text(cursor, "programada");
            ride.value = text(cursor, "vlr");
            ride.discount = text(cursor, "desconto");
            ride.latitude = text(cursor, "lat");
            ride.longitude = text(cursor, "lng");
            ride.status = cursor.getInt(cursor.getColumnIndex("status"));
        }
        cursor.close();
        // The Ride.isActive check keeps a second Ride screen from opening over the one already
        // showing; the ride is returned in every case.
        if (open && ride != null && !Ride.isActive) {
            activity.startActivity(new Intent(activity, Ride.class));
        }
        return ride;
    }

    /**
     * Reopens the Ride screen when a ride in progress is stored and none shows.
     */
    public void resume(Activity activity, boolean open) {
        // The ride read is discarded, so with open false this call has no effect.
        getRide(activity, open);
    }

    public void updateStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Matches by id; an id that is not stored changes no row and raises no error.
        database.update(table, values, "id=?", new String[]{String.valueOf(id)});
    }

    public void saveValue(int id, String value) {
        ContentValues values = new ContentValues();
        values.put("vlr", value);
        database.update(table, values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * A cancelled ride leaves the table.
     */
    public void cancel(int id) {
        // Deleting an id that is not stored removes nothing.
        database.delete(table, "id=?", new String[]{String.valueOf(id)});
    }

    public void clear() {
        database.delete(table, null, null);
    }

    /**
     * Behaves exactly like clear and empties the whole table.
     */
    public void stop() {
        clear();
    }

    /**
     * getString returns null for a NULL column, so an absent value stays null in the Attendance.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
