package theme;

import com.raldevel.und.lvca.MainActivity;

import org.osmdroid.views.overlay.TilesOverlay;

/**
 * Applies the map colours on the main thread: "N" (night) inverts the map tiles, any other mode
 * shows them as they are; the text over the map takes the given colour.
 */
public final class ThemeRunnable implements Runnable {
    public final MainActivity activity;
    public final String mode;
    public final int color;

    public ThemeRunnable(MainActivity activity, String mode, int color) {
        this.activity = activity;
        this.mode = mode;
        this.color = color;
    }

    @Override
    public final void run() {
        // Only the exact string "N" inverts; anything else clears the filter. This touches views,
        // so it must run on the main thread.
        activity.mapView.getOverlayManager().getTilesOverlay()
                .setColorFilter(mode.equals("N") ? TilesOverlay.INVERT_COLORS : null);
        activity.locationText.setTextColor(color);
    }
}
