package helper;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Hands each fix to the tracker's MainActivity as strings: latitude, longitude and speed in km/h,
 * with the bearing for the map rotation.
 */
public final class LocationUpdateListener extends LocationCallback {
    public final LocationTracker tracker;

    public LocationUpdateListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        for (Location location : result.getLocations()) {
            // m/s × 3.6 gives km/h, e.g. 10 m/s becomes "36.0". Every fix in a batch is delivered,
            // in the order given.
            tracker.activity.onLocationUpdate(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(location.getSpeed() * 3.6f), location.getBearing());
        }
    }
}
