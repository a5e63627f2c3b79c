/*
 * Acts as the ActivityResultCallback for several MainActivity launchers and as a JsonCallback.
 * kind selects which result is expected: kinds 1, 3 and 4 receive ActivityResult objects, while
 * kind 2 and the default receive Boolean grant flags. Kind 1 walks the location permission chain
 * and, once every permission is granted, starts fused location updates, the overlay and
 * notification services, and a notification permission request. onResponse passes server replies
 * straight to handleServerMessage.
 */
package app.lanvinia.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.helpers.FloatingIconService;
import com.raldevel.und.lvca.helpers.NotificationService;
import com.raldevel.und.lvca.ui.PermissaoLocalizacao;
import api.JsonCallback;
import app.helper.AppHelper;
import app.helper.DeferredMessage;
import helper.LocationTracker;
import helper.LocationUpdateListener;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public final class PermissionResultHandler implements JsonCallback, ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public PermissionResultHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 1:
                ActivityResult result = (ActivityResult) obj;
                // -1 is Activity.RESULT_OK. Any other result code closes the activity.
                if (result.getResultCode() != -1) {
                    mainActivity.finish();
                    return;
                }

                // Title reads app name, a bullet, the unit name, then " v." and the version.
                mainActivity.setTitle(String.format("%s\u2022%s v.%s", mainActivity.getResources().getString(R.string.app_name),
                        AppHelper.getInstance().unitName, AppHelper.getInstance().version));

                // 0 is PackageManager.PERMISSION_GRANTED. Permissions are checked in the order
                // fine, coarse, background, and only the first missing one is requested per pass.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    mainActivity.permissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
                } else if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    mainActivity.permissionLauncher.launch("android.permission.ACCESS_COARSE_LOCATION");
                } else if (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
                    // All location permissions granted: start location updates
                    LocationTracker tracker = new LocationTracker();
                    tracker.activity = mainActivity;
                    tracker.client = LocationServices.getFusedLocationProviderClient(mainActivity);
                    tracker.callback = new LocationUpdateListener(tracker);
                    // Asks for updates every 10 s, no more often than every 5 s and batched by at
                    // most 10 s. Priority 100 is high accuracy, and the request waits for an
                    // accurate first fix.
                    LocationRequest.Builder builder = new LocationRequest.Builder(10000L);
                    builder.setWaitForAccurateLocation(true);
                    builder.setMinUpdateIntervalMillis(5000L);
                    builder.setMaxUpdateDelayMillis(10000L);
                    builder.setPriority(100);
                    LocationRequest request = builder.build();
                    try {
                        FusedLocationProviderClient provider = tracker.client;
                        LocationUpdateListener listener = (LocationUpdateListener) tracker.callback;
                        // Location callbacks are delivered on the looper of the thread running
                        // this callback.
                        Looper looper = Looper.myLooper();
                        provider.requestLocationUpdates(request, listener, looper);
                    } catch (SecurityException e) {
                        AppHelper.logError(e);
                    }
                    mainActivity.locationTracker = tracker;
                    // Without overlay permission the system overlay settings page for this package
                    // is opened, and the services are not started on this pass.
                    if (!Settings.canDrawOverlays(mainActivity)) {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName()));
                        mainActivity.locationPermissionLauncher.launch(intent);
                    } else {
                        mainActivity.startService(new Intent(mainActivity, (Class<?>) FloatingIconService.class));
                        ContextCompat.startForegroundService(mainActivity, new Intent(mainActivity, (Class<?>) NotificationService.class));
                        // Notification posting needs a runtime grant from API 33, so it is
                        // requested only there and only when missing.
                        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
                            mainActivity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                        }
                    }
                } else {
                    // Reached on API 29+ when background location is missing. It opens the
                    // PermissaoLocalizacao screen instead of requesting the permission directly.
                    mainActivity.settingsLauncher.launch(new Intent(mainActivity, (Class<?>) PermissaoLocalizacao.class));
                }
                // Runs for every OK result, whichever branch was taken. This restarts the
                // five-minute silence window checked by PeriodicStatusTask.
                mainActivity.lastResponseTime = System.currentTimeMillis();

                String string = mainActivity.getString(R.string.permissao_alerta_2);
                DeferredMessage message = new DeferredMessage(1, mainActivity, string);
                // Posting to the main looper shows the message after this callback returns.
                new Handler(Looper.getMainLooper()).post(message);
                return;
            case 2:
                Boolean bool2 = (Boolean) obj;
                // A granted permission recreates the activity so the setup runs again.
                if (bool2.booleanValue()) {
                    mainActivity.recreate();
                    return;
                }
                String string2 = "NÃO SERÁ POSSIVEL OBTER SUA LOCALIZAÇÃO";
                AppHelper.showToast(mainActivity, string2);
                // -1 is PERMISSION_DENIED. Coarse and fine are each checked, and each one still
                // denied with a rationale available opens this app's details settings page.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_COARSE_LOCATION") == -1 && mainActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                    Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent2.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                    mainActivity.startActivity(intent2);
                }
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_FINE_LOCATION") == -1 && mainActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    Intent intent3 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent3.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                    mainActivity.startActivity(intent3);
                    return;
                }
                return;
            case 3:
                ActivityResult result2 = (ActivityResult) obj;
                if (result2.getResultCode() == -1) {
                    // An OK result from the explanation screen requests background location on API
                    // 29+. Below that nothing more is needed.
                    if (Build.VERSION.SDK_INT >= 29) {
                        mainActivity.permissionLauncher.launch("android.permission.ACCESS_BACKGROUND_LOCATION");
                        return;
                    }
                    return;
                }
                String string3 = "NÃO SERÁ POSSIVEL OBTER SUA LOCALIZAÇÃO";
                AppHelper.showToast(mainActivity, string3);
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.ACCESS_BACKGROUND_LOCATION") == -1 && mainActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    Intent intent4 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent4.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
                    mainActivity.startActivity(intent4);
                    return;
                }
                return;
            case 4:
                ActivityResult result3 = (ActivityResult) obj;
                // If the overlay settings screen returns OK, the activity is rebuilt. Otherwise a
                // dialog explains the overlay permission, and its click handler (action 3)
                // recreates the activity.
                if (result3.getResultCode() == -1) {
                    mainActivity.recreate();
                    return;
                }
                String string4 = "ENCONTRE O APP LVC AREAS NA LISTA E DÊ PERMISSÃO PARA SOBREPOR APPS";
                MainDialogClickListener mainDialogClickListener = new MainDialogClickListener(mainActivity, 3);
                AppHelper.showDialog(mainActivity, string4, mainDialogClickListener);
                return;
            default:
                Boolean bool = (Boolean) obj;
                // True means notifications were granted, which recreates the activity. False only
                // shows a toast.
                if (bool.booleanValue()) {
                    mainActivity.recreate();
                    return;
                }
                String string5 = "NÃO SERÁ POSSIVEL MOSTRAR NOTIFICAÇÕES";
                AppHelper.showToast(mainActivity, string5);
                return;
        }
    }

    @Override
    public final void onResponse(String str, JSONObject jSONObject) {
        this.activity.handleServerMessage(str, jSONObject);
    }
}
