package helper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.raldevel.und.lvca.MainActivity;

/**
 * The fused location client and the callback it delivers to, kept together so the updates can be
 * stopped when MainActivity is destroyed.
 */
public final class LocationTracker {
    public MainActivity activity;
    public FusedLocationProviderClient client;
    public LocationCallback callback;

    /**
     * client and callback must both be set before this is called.
     */
    public final void stopUpdates() {
        client.removeLocationUpdates(callback);
    }
}
