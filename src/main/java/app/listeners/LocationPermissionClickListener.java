/*
 * Handles the three buttons of the location permission screen: kind 0 opens the terms address
 * through AppHelper, kind 1 returns RESULT_OK, and any other value returns RESULT_CANCELED. Both
 * result branches set the result with an empty Intent and then close the screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.helper.AppHelper;
import com.raldevel.und.lvca.ui.PermissaoLocalizacao;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final PermissaoLocalizacao permission;
    // Selects which permission screen button this listener handles.
    public final int kind;

    public LocationPermissionClickListener(PermissaoLocalizacao permission, int code) {
        this.permission = permission;
        kind = code;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Opening the terms leaves the screen open and sets no result.
                AppHelper.getInstance().openUri(permission, "https://vendor.example/get/termos.php");
                break;
            case 1:
                permission.setResult(Activity.RESULT_OK, new Intent());
                permission.finish();
                break;
            default:
                permission.setResult(Activity.RESULT_CANCELED, new Intent());
                permission.finish();
                break;
        }
    }
}
