/*
 * Routes dialog clicks for MainActivity by action. Action 0 toggles availability between "LIVRE"
 * and "OCUPADO" and resets ride tracking. Action 1 sends ENCERRAR. Action 2 takes a list choice,
 * stores and persists the map mode, and reapplies the theme. Action 3 recreates the activity.
 * Every other action opens the app's Play Store page.
 */
package app.lanvinia.handlers;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.raldevel.und.lvca.MainActivity;
import compat.MapModeStore;
import app.helper.AppHelper;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Only the positive button (-1) toggles. Other buttons leave the state unchanged.
                if (i != -1) {
                    return;
                }
                AppHelper instance = AppHelper.getInstance();
                if (AppHelper.getInstance().state.equals("LIVRE")) {
                    instance.state = "OCUPADO";
                } else {
                    instance.state = "LIVRE";
                }
                mainActivity.runAction(4, "");
                mainActivity.rideStatus = "";
                mainActivity.currentPosition = 0;
                // alertLevel is set to 65, above the 60 threshold in PeriodicStatusTask. Its next
                // kind-0 run therefore restarts the position timer, rechecks the version and
                // updates the theme.
                mainActivity.alertLevel = 65;
                return;
            case 1:
                if (i == -1) {
                    mainActivity.sendServerEvent("ENCERRAR", "");
                    return;
                }
                return;
            case 2:
                // For list dialogs, i is the chosen row: 0 gives "A", 1 gives "D" and 2 gives "N".
                // Any other index keeps the previous mode, which is still persisted and applied.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            mainActivity.mapMode = "N";
                        }
                    } else {
                        mainActivity.mapMode = "D";
                    }
                } else {
                    mainActivity.mapMode = "A";
                }

                // Persist the selected map mode in the config table
                MapModeStore mapModeStore = mainActivity.mapModeStore;
                String mapMode = mainActivity.mapMode;
                ContentValues values = new ContentValues();
                values.put("modo_mapa", mapMode);
                // A null where clause updates every row of tb_config.
                mapModeStore.database.database.update("tb_config", values, null, null);
                mainActivity.updateTheme();
                return;
            case 3:
                // Action 3 ignores which button was pressed.
                mainActivity.recreate();
                return;
            default:
                if (i == -1) {
                    // Builds the store page URL from this app's package name.
                    String buildString = String.format("https://play.google.com/store/apps/details?id=%s", mainActivity.getPackageName());
                    AppHelper.openUri(mainActivity, buildString);
                }
                return;
        }
    }
}
