/*
 * Stores service areas from a server reply in tb_areas and draws each stored area on an osmdroid
 * map as a polygon. loadAreas appends rows and stamps the areas date in tb_config. Because rows
 * are only appended, clearAreas must run first for each area to be kept once. applyTo reads every
 * row, splits its point text into vertices and adds one titled polygon per row to the map's
 * overlays.
 */
package overlay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;
import java.util.List;

import app.helper.AppHelper;
import data.LocalDatabase;

/**
 * Keeps the service areas (tb_areas, points "lat;lng|lat;lng|...") and draws them on a map.
 */
public final class MapOverlayDrawer {
    public final LocalDatabase database;

    public MapOverlayDrawer(Context context) {
        database = LocalDatabase.getInstance(context);
    }

    public void clearAreas() {
        database.database.delete("tb_areas", null, null);
    }

    /**
     * Stores the areas of an AREAS reply and, in tb_config, the areas date the login reported, so
     * the next area check finds them synced.
     */
    public void loadAreas(JSONObject reply) throws JSONException {
        // A missing "data" array throws before any row is written. A bad element later on throws
        // after the earlier areas are already stored.
        JSONArray areas = reply.getJSONArray("data");
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("nm_area", area.getString("nm_area"));
            values.put("pontos", area.getString("pontos"));
            database.database.insert("tb_areas", null, values);
        }
        ContentValues config = new ContentValues();
        config.put("dt_areas", AppHelper.getInstance().areasDate);
        // The update has no where clause, so it sets every tb_config row; if the table has no row,
        // nothing is written.
        database.database.update("tb_config", config, null, null);
    }

    public void applyTo(MapView mapView) {
        // Sorted by name, so polygons are added alphabetically and later ones are drawn over
        // earlier ones.
        Cursor cursor = database.database.query("tb_areas", null, null, null, null, null, "nm_area");
        while (cursor.moveToNext()) {
            List<GeoPoint> points = new ArrayList<>();
            // For example, "-23.5;-46.6|-23.6;-46.7" gives two vertices, each split on ';' into
            // latitude and then longitude.
            for (String vertex : AppHelper.splitString(cursor.getString(cursor.getColumnIndex("pontos")), "|")) {
                String[] coordinates = AppHelper.splitString(vertex, ";");
                points.add(new GeoPoint(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1])));
            }
            Polygon polygon = new Polygon(mapView);
            polygon.setPoints(points);
            polygon.setTitle(cursor.getString(cursor.getColumnIndex("nm_area")));
            // Each call adds a new set of polygons; nothing here removes those added before.
            mapView.getOverlays().add(polygon);
        }
        cursor.close();
        // Forces a redraw so the new polygons appear right away.
        mapView.invalidate();
    }
}
