/*
 * Shared helpers and app-wide state for an Android app. A lazily created singleton holds mutable
 * session fields (counts, state, flags, coordinates, a MediaPlayer and a date parser), which
 * callers read and write through plain getters and setters. Static methods turn loosely typed text
 * into numbers, booleans, Brazilian-style currency, dates and durations, and post toasts, dialogs
 * and snackbars onto the main looper. isEmpty underlies most conversions: null, blank text or the
 * word "null" count as empty, and "0" can count too. formatDate and getWeekdayName rely on the
 * instance's dateTimeFormat, so they are reached through getInstance; failures are mostly caught,
 * logged under CONFIG.DEBUG_TAG, and replaced by a fallback value.
 */
package app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import snackbar.CustomSnackbar;
import snackbar.SnackbarCallback;
import snackbar.SnackbarManager;
import snackbar.SnackbarRecord;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final public class AppHelper {

    /**
     * Holds the shared instance; getInstance fills it on first use, and because the field is
     * public, other code can also read or replace it directly.
     */
    public static AppHelper instance = null;

    public Class activityClass;

    public String area = "";

    public String paCount = "0";

    public String rideCount = "0";
    public String pendingCount = "0";
    public String scheduledCount = "0";
    /**
     * Default session state text, exposed only through getState.
     */
    public String state = "LIVRE";
    public String cancelledRideId = "0";
    public boolean enabled = true;
    public boolean loggedIn = true;
    public boolean busy = false;
    /**
     * Last player created by playSound; each call replaces this reference with a new player.
     */
    public MediaPlayer player=null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Matches the text case-insensitively against t/f, true/false, 1/0 and s/n; anything else,
     * including empty or "null", gives false. The match is not trimmed, so "S" gives true but " 1"
     * gives false, even though isEmpty trims before its own check.
     */
    public static boolean parseBoolean(String  o) {
        String value = o.toString();

        if (!isEmpty(value, false)) {
            if (value.equalsIgnoreCase("t")) return true;
            if (value.equalsIgnoreCase("f")) return false;
            if (value.equalsIgnoreCase("true")) return true;
            if (value.equalsIgnoreCase("false")) return false;
            if (value.equalsIgnoreCase("0")) return false;
            if (value.equalsIgnoreCase("1")) return true;
            if (value.equalsIgnoreCase("s")) return true;
            if (value.equalsIgnoreCase("n")) return false;
        }

        return false;
    }

    /**
     * Empty input gives 0.0 without parsing, and any parse failure is swallowed, so "1,5" (a comma
     * decimal) also gives 0.0. The text "0" is not treated as empty here and parses to 0.0 as
     * well.
     */
    public static Double toDouble(Object value) {
        try {
            if (!isEmpty(value, false)) {
                return Double.parseDouble(value.toString());
            }
        } catch (Exception e) {
            // Exceção silenciada
        }
        return 0.0;
    }
    /**
     * Empty input gives 0; anything else goes straight to Integer.parseInt with no catch, so "1.5"
     * or "abc" throws NumberFormatException back to the caller.
     */
    public static int toInt(String value) {
        if (!isEmpty(value, false))
            return Integer.parseInt(value.toString());
        return 0;
    }

     /**
      * Null, blank or "null" becomes ""; everything else goes through String.valueOf untrimmed.
      */
     public static String toText(Object value) {
         if (!isEmpty(value, false))
                     return String.valueOf(value);
                 return "";
    }
    /**
     * Pads only one-character text: 7 gives "07", 12 stays "12", and null gives "" because its
     * text has length 0.
     */
    public static String padTwoDigits(Integer value) {
        String num = AppHelper.toText(value);
        return (num.length() == 1) ? String.format("0%s", num) : num;
    }

    /**
     * The Calendar rolls over past midnight, so at 23:50 a value of 20 gives "00:10"; negative
     * minutes move the time back. Calling the static padTwoDigits through getInstance creates the
     * singleton as a side effect.
     */
    public static String formatTimeAfter(int minutes) {
        String time;

        Calendar now = Calendar.getInstance();

        now.add(Calendar.MINUTE, minutes);

        time = String.format("%s:%s", AppHelper.getInstance().padTwoDigits(now.get(Calendar.HOUR_OF_DAY)), AppHelper.getInstance().padTwoDigits(now.get(Calendar.MINUTE)));

        return time;
    }

    /**
     * Posting to the main looper lets any thread call this. The dialog cannot be dismissed by back
     * or by an outside touch: yes runs onClickListener, and no just dismisses because its listener
     * is null.
     */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, onClickListener)
                        .setNegativeButton(android.R.string.no, null)
                        .show();

                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Walks up from the activity's content view and stops at the first CoordinatorLayout or at the
     * FrameLayout whose id is android.R.id.content. Any other FrameLayout seen on the way is kept
     * as a fallback. If nothing qualifies, IllegalArgumentException is thrown before anything is
     * inflated.
     */
    static public void showSnackbar(Activity activity, String message) {
        View view = activity.findViewById(android.R.id.content);

        // Procura o CoordinatorLayout mais próximo ou o conteúdo da tela para anexar a barra
        ViewGroup parentGroup = null;
        do {
            if (view instanceof CoordinatorLayout) {
                parentGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                parentGroup = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
        } while (view != null);

        if (parentGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = parentGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Index 0 is read as the button style and index 1 as the text style; only when both
        // resolve is the material include layout used, otherwise the design layout. The TypedArray
        // is recycled right after both reads.
        TypedArray attributes = context.obtainStyledAttributes(CustomSnackbar.SNACKBAR_BUTTON_STYLE_ATTRS);
        int buttonStyle = attributes.getResourceId(0, -1);
        int textViewStyle = attributes.getResourceId(1, -1);
        attributes.recycle();

        // The snackbar's own view is expected to hold this inflated SnackbarContentLayout as child
        // 0, which the message and action lookups below depend on.
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle != -1 && textViewStyle != -1
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
        CustomSnackbar bar = new CustomSnackbar(context, parentGroup, content, content);
        ((SnackbarContentLayout) bar.view.getChildAt(0)).getMessageView().setText(message);
        bar.duration = 0;

        // Sem listener de clique, o botão de ação fica oculto
        Resources.getSystem().getString(android.R.string.ok);
        // The action button is hidden and its listener cleared, so hasAction stays false and the
        // timeout below is computed for a bar without controls.
        View actionView = ((SnackbarContentLayout) bar.view.getChildAt(0)).getActionView();
        actionView.setVisibility(View.GONE);
        actionView.setOnClickListener(null);
        bar.hasAction = false;

        SnackbarManager manager = SnackbarManager.getInstance();
        // Only a duration of -2 skips the adjustment. On API 29 and later the accessibility
        // service supplies the timeout, with flags 3 (FLAG_CONTENT_ICONS | FLAG_CONTENT_TEXT) plus
        // 4 (FLAG_CONTENT_CONTROLS) when there is an action. On older versions -2 is used only for
        // a bar with an action while touch exploration is on; here that gives 0.
        int barDuration = bar.duration;
        int timeout = -2;
        if (barDuration != -2) {
            AccessibilityManager accessibilityManager = bar.accessibilityManager;
            if (Build.VERSION.SDK_INT >= 29) {
                timeout = accessibilityManager.getRecommendedTimeoutMillis(barDuration, (bar.hasAction ? 4 : 0) | 3);
            } else {
                timeout = bar.hasAction && accessibilityManager.isTouchExplorationEnabled() ? -2 : barDuration;
            }
        }

        SnackbarCallback callback = bar.managerCallback;
        // All queue changes happen under manager.lock. If this bar is already the current one,
        // only its timeout is reset and rescheduled. Otherwise it becomes, or updates, the next
        // record. The next record is shown at once when there is no current bar or cancelling the
        // current one fails; when cancelling succeeds, the manager shows the next bar later.
        synchronized (manager.lock) {
            if (manager.isCurrentSnackbarLocked(callback)) {
                SnackbarRecord current = manager.currentSnackbar;
                current.duration = timeout;
                manager.handler.removeCallbacksAndMessages(current);
                manager.scheduleTimeoutLocked(manager.currentSnackbar);
            } else {
                SnackbarRecord next = manager.nextSnackbar;
                if (next != null && callback != null && next.callback.get() == callback) {
                    manager.nextSnackbar.duration = timeout;
                } else {
                    manager.nextSnackbar = new SnackbarRecord(timeout, callback);
                }
                SnackbarRecord current = manager.currentSnackbar;
                if (current == null || !manager.cancelSnackbarLocked(current, 4)) {
                    manager.currentSnackbar = null;
                    manager.showNextSnackbarLocked();
                }
            }
        }
    }

    /**
     * Holds a context and message until the main looper runs it; the constructor casts its Object
     * argument, so a non-Context argument throws ClassCastException at construction rather than on
     * the looper.
     */
    static private class ToastRunnable implements Runnable {
        private Context context;
        private String message;

        public ToastRunnable(Object context, String message) {
            this.context = (Context) context;
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows a long toast about 200 ms later on the main looper, so the call works from any thread.
     */
    static public void showDelayedToast(Context context, String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ToastRunnable(context, message), 200);
    }

    /**
     * Kind 0 of DeferredMessage: a long toast, posted on the main looper.
     */
    static public void showToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(new DeferredMessage(0, context, message));
    }

    /**
     * Kind 1 of DeferredMessage: an alert dialog with the message, posted on the main looper.
     */
    static public void showAlert(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(new DeferredMessage(1, context, message));
    }

    static public String toLowerCase2(Object value) {
        // Trims, then lowercases with Brazilian Portuguese locale rules; a null value throws
        // NullPointerException.
        return value.toString().trim().toLowerCase(new Locale("pt", "BR"));
    }
    static public String toUpperCase2(CharSequence obj) {
        return obj.toString().trim().toUpperCase(new Locale("pt", "BR"));
    }

    /**
     * StringBuilder.append adds the text "null" for a null element, so concatAll("a", null) gives
     * "anull".
     */
    public static String concatAll(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            sb.append(string);
        }
        return sb.toString();
    }

    /**
     * Returns null for empty input. One leading separator is removed and a trailing one ensured,
     * so each piece ends at a separator and no empty last piece appears. Example: ",a, b,,c"
     * becomes "a, b,,c," and gives ["a", "b", "", "c"]. Only one leading separator is removed, so
     * ",,a" gives ["", "a"].
     */
    public static String[] splitString(String value, String separator) {
        if (isEmpty(value, false)) {
            return null;
        }

        // Remove o separador do início da string, se necessário
        if (value.startsWith(separator)) {
            value = value.substring(separator.length()).trim();
        }

        // Garante que a string termine com o separador
        if (!value.endsWith(separator)) {
            value += separator;
        }

        // Calcula o tamanho do array necessário
        int count = 0;
        // The first pass counts separators so the array can be sized exactly; the second pass
        // steps through the string the same way, so both passes find the same number of pieces.
        int index = 0;
        while (true) {
            index = value.indexOf(separator, index);
            if (index == -1) {
                break;
            }
            count++;
            index += separator.length();
        }

        // Inicializa o array com o tamanho exato calculado
        String[] parts = new String[count];

        // Preenche o array com as partes da string
        index = 0;
        int start = 0;
        count = 0;
        while (true) {
            index = value.indexOf(separator, start);
            if (index == -1) {
                break;
            }
            parts[count] = value.substring(start, index).trim();
            start = index + separator.length();
            count++;
        }

        return parts;
    }
    /**
     * Only the first five characters of startTime are used, so "08:15:00" works, but endTime must
     * be exactly HH:mm. From "08:15:00" to "09:40" is 85 minutes, giving "1h25m"; 45 minutes gives
     * "45m". An end before the start gives negative minutes, formatted as "-30m". Short or
     * unparsable text is caught and gives "0".
     */
    public static String formatDuration(String startTime, String endTime) {
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
            LocalTime start = LocalTime.parse(startTime.substring(0, 5), formatter);
            LocalTime end = LocalTime.parse(endTime, formatter);

            long minutes = Duration.between(start, end).toMinutes();

            if (minutes > 59) {
                long hours = minutes / 60;
                long remainingMinutes = minutes % 60;
                return String.format("%sh%sm", hours, remainingMinutes);
            } else {
                return String.format("%sm", minutes);
            }
        } catch (Exception e) {
            logError(e);
            return "0";
        }
    }
    public static boolean validateLength(BaseScreen screen, String value, String message, int min, int max) {

        // Returns true when the value is invalid, after showing message in a snackbar. Length is
        // measured after trimming: with min 3 and max 10, "  ab " has length 2 and fails. A null
        // value throws before isEmpty is reached.
        if (isEmpty(value.trim(), false) || (value.trim().length() < min || value.trim().length() > max)) {
            showSnackbar(screen, message);
            return true;
        }
        return false;
    }
    /**
     * The discount is a percentage: value "100,00" with discount "10" gives 100.0 × 0.9 = 90.0,
     * which is then formatted. The value is read by toDecimalText, so "1.234,56" is 1234.56.
     */
    public static String applyDiscount(String valor, String desconto) {

        String texto_valor = valor.toString();
        String texto_desconto = desconto.toString();

        // With zeroIsEmpty set, a discount of "0", blank or "null" skips the arithmetic and only
        // formats the value. The discount itself is parsed with Double.parseDouble, so "10,5"
        // throws NumberFormatException; the discounted number (for example "90.0") reaches
        // formatCurrency without a sign and is parsed directly.
        if (!isEmpty(texto_valor, true) && !isEmpty(texto_desconto, true)) {
            double percentual_desconto = 1 - (Double.parseDouble(texto_desconto) / 100);
            String texto_valor_com_desconto = String.valueOf(Double.parseDouble(toDecimalText(texto_valor)) * percentual_desconto);
            return formatCurrency(texto_valor_com_desconto);
        } else
            return formatCurrency(texto_valor);
    }
    /**
     * A value with a comma is read in the Brazilian form: its dots are dropped and the comma turned
     * into a dot, so "1.234,56" gives "1234.56"; a value without a comma is returned as it is.
     */
    public static String toDecimalText(String value) {
        return (value.contains(",") ? value.replaceAll("[.]", "") : value).replaceAll(",", ".");
    }
    /**
     * Both points must pass isInArea, or 0.0 is returned. Location.distanceTo gives meters, which
     * are divided by 1000 and floored to three decimals, so 1234.5678 m gives 1.234 km. The
     * provider strings only label the Location objects.
     */
    public static Double calculateDistanceKm(String latA, String longA, String latB, String longB) {
        if (isInArea(latA, longA) && isInArea(latB, longB)) {
            double a_latitude = AppHelper.toDouble(latA);
            double a_longitude = AppHelper.toDouble(longA);
            double b_latitude = AppHelper.toDouble(latB);
            double b_longitude = AppHelper.toDouble(longB);
            Location locationA = new Location("Start Point");
            Location locationB = new Location("Finish Point");
            locationA.setLatitude(a_latitude);
            locationA.setLongitude(a_longitude);
            locationB.setLatitude(b_latitude);
            locationB.setLongitude(b_longitude);
            double distance = locationA.distanceTo(locationB) / 1000;
            distance = Math.floor(distance * 1000) / 1000;
            return distance;
        } else
            return 0.0;
    }
    /**
     * First asks for a launcher activity that accepts the URI. If none exists, it falls back to a
     * plain ACTION_VIEW; if that also finds no activity, the ActivityNotFoundException reaches the
     * caller.
     */
    public static void openUri(BaseScreen screen, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Uri mapsUri = Uri.parse(uri);
            intent.setData(mapsUri);
            screen.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            screen.startActivity(intent);
        }
    }
    /**
     * Only one result is requested, with Brazilian Portuguese locale. Unparsable coordinates throw
     * NumberFormatException, which is an IllegalArgumentException, so they are caught and "" is
     * returned, as on geocoder I/O errors.
     */
    public static String getAddressFromCoords(Context appContext, String latitude, String longitude) {
        String address_name = "";
        try {
            Geocoder geocoder = new Geocoder(appContext, new Locale("pt", "BR"));
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);

            // Only the first result is used; its first address line is split on commas, and the
            // first two pieces are joined. A line without a comma is shown whole.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                String[] values = AppHelper.splitString(address, ",");

                Objects.requireNonNull(values);
                address_name = values.length > 1 ? String.format("%s, %s", values[0], values[1]) : address;
            }

        } catch (IOException | IllegalArgumentException e) {
            logError(e);
        }
        return address_name;
    }

    public String unitId = "0";
    public String unitName = "";
    public String email = "";
    public String password = "";

    public String areasDate = "";

    public String speed = "0";
    public String deviceId = "";
    public String version = "0";
    public String latestVersion = "0";
    public String route_distance = "0";
    public String clientStatus = "";

    /**
     * MediaPlayer.create returns null when it cannot prepare the resource; the start call then
     * throws, and the empty catch ignores it, as it does any other failure.
     */
    public final void playSound(Context context,int rid){
       try {
           player= MediaPlayer.create(context, rid);
           player.start();
       }
       catch (Exception e) {
       }

    }
    public final void clearArea() {
        area = "";
    }

    /**
     * Returns "" and logs at debug level when the package manager cannot find this package.
     */
    public static String getAppVersion(Activity activity) {
        String versionName = "";

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logDebug(e.toString());
        }

        return versionName;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Resolves the Class of the context's runtime type by name; if that lookup fails, it falls
     * back to MainActivity's class.
     */
    public final void resolveActivityClass(Context context) {
        try {
            activityClass = Class.forName(context.getClass().getName());
        } catch (ClassNotFoundException e) {
            logDebug("Class not found: " + e.getMessage());
            try {
                activityClass = Class.forName(MainActivity.class.getName());
            } catch (ClassNotFoundException ex) {
                logError(e);
            }
        }
    }


    public final void setPaCount(String value) {
        this.paCount = value;
    }



    public final void setCancelledRideId(String cancelledRideId) {
        this.cancelledRideId = cancelledRideId;
    }



    public final void setLoggedIn(boolean loggedIn) {this.loggedIn = loggedIn;}



    public final void setPendingCount(String pendingCount) {
        this.pendingCount = pendingCount;
    }

    public final void setBusy(boolean busy) { this.busy = busy; }

    public final void setRideCount(String rideCount) {
        this.rideCount = rideCount;
    }

    public final void setScheduledCount(String scheduledCount) {
        this.scheduledCount = scheduledCount;
    }

    public final void startActivityWithExtras(Activity activity, Class targetActivity, boolean paymentRequired, Object... extras) {

        // When a payment-required screen is requested while busy, a snackbar is shown and nothing
        // is started.
        if (paymentRequired && busy) {
            AppHelper.showSnackbar(activity, "O SENHOR ESTÁ EM QRT");
            return;
        }

        // Extras come as key, value pairs. Keys use toString and values use toText, so ("id", 5,
        // "name", null) puts id="5" and name="". An odd count throws before any intent is built.
        if (extras.length % 2 != 0) {
            throw new IllegalArgumentException("Número inválido de argumentos. Deve ser par.");
        }

        Intent mIntent = new Intent(activity, targetActivity);

        for (int i = 0; i < extras.length; i += 2) {
            String key = extras[i].toString();
            String val = AppHelper.toText(extras[i + 1]);

            mIntent.putExtra(key, val);
        }

        activity.startActivity(mIntent);

    }





    /**
     * Input must match dateTimeFormat (dd/MM/yyyy HH:mm:ss); empty or "0" input uses the current
     * time instead. A parse failure leaves date null, and requireNonNull then throws into the
     * outer catch, so the input comes back unchanged. The same happens for format 0, and an
     * unknown format also returns the input. For example, DATETIME_FORMAT drops the seconds and
     * gives dd/MM/yyyy HH:mm.
     */
    public final String formatDate(String timeInMillis, int format) {

        String outputDate = timeInMillis;

        try {
            Calendar calendar = Calendar.getInstance();

            if (!AppHelper.isEmpty(timeInMillis, true)) {
                Date date = null;

                try {
                    date = dateTimeFormat.parse(timeInMillis);
                } catch (ParseException e) {
                    AppHelper.logError(e);
                }

                Objects.requireNonNull(date);
                calendar.setTime(date);
            }

            String day = AppHelper.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH counts from 0, so 1 is added to get the calendar month number.
            String month = AppHelper.padTwoDigits(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));

            String hour = AppHelper.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = AppHelper.padTwoDigits(calendar.get(Calendar.MINUTE));
            String second = AppHelper.padTwoDigits(calendar.get(Calendar.SECOND));

            // 0 indica formato ausente
            if (format == 0) {
                throw new NullPointerException();
            }

            switch (format) {
                case CONFIG.DATE_FORMAT:
                    outputDate = String.format("%s/%s/%s", day, month, year);
                    break;

                case CONFIG.DATETIME_FORMAT:
                    outputDate = String.format("%s/%s/%s %s:%s", day, month, year, hour, minute);
                    break;

                case CONFIG.FULL_DATETIME_FORMAT:
                    outputDate = String.format("%s/%s/%s %s:%s:%s", day, month, year, hour, minute, second);
                    break;

                case CONFIG.SHORT_DATETIME_FORMAT:
                    outputDate = String.format("%s/%s %s:%s", day, month, hour, minute);
                    break;

                case CONFIG.TIME_FORMAT_H:
                    outputDate = hour;
                    break;

                case CONFIG.TIME_FORMAT_M:
                    outputDate = minute;
                    break;

                case CONFIG.TIME_FORMAT_HM:
                    outputDate = String.format("%s:%s", hour, minute);
                    break;

                case CONFIG.TIME_FORMAT_HMS:
                    outputDate = String.format("%s:%s:%s", hour, minute, second);
                    break;

                default:
                    outputDate = timeInMillis;
                    break;

            }

        } catch (Exception e) {
            AppHelper.logError(e);

        }

        return outputDate;

    }

    /**
     * Parses with the full dd/MM/yyyy HH:mm:ss pattern, so a date without a time part fails and
     * the input text is returned unchanged, after logging.
     */
    public final String getWeekdayName(String date) {
        try {
            Date data = dateTimeFormat.parse(date);
            Calendar calendar = new GregorianCalendar();
            Objects.requireNonNull(data);
            calendar.setTime(data);
            int diaDaSemana = calendar.get(Calendar.DAY_OF_WEEK);


            switch (diaDaSemana) {
                case Calendar.SUNDAY:
                    return "DOMINGO";
                case Calendar.MONDAY:
                    return "SEGUNDA-FEIRA";
                case Calendar.TUESDAY:
                    return "TERÇA-FEIRA";
                case Calendar.WEDNESDAY:
                    return "QUARTA-FEIRA";
                case Calendar.THURSDAY:
                    return "QUINTA-FEIRA";
                case Calendar.FRIDAY:
                    return "SEXTA-FEIRA";
                case Calendar.SATURDAY:
                    return "SABADO";
            }

        } catch (ParseException e) {
            logError(e);
        }

        return date;

    }
    /**
     * Empty or "0" input gives "R$ 0,00" directly. Otherwise NumberFormat.getCurrencyInstance uses
     * the device's default locale, so the symbol and separators of the result follow the device
     * settings.
     */
    public static String formatCurrency(String input) {
        if (isEmpty(input, true)) {
            return "R$ 0,00";
        }

        String brazilFormat = input.toString();
        String unformattedValue;

        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        // Text that already has a currency sign is read in the Brazilian form: its dots are dropped
        // and its comma becomes the decimal point, so "R$ 1.234,56" becomes 1234.56. Values
        // without a sign are parsed as they are.
        if ((brazilFormat.contains("R$") || brazilFormat.contains("$")) &&
                (brazilFormat.contains(".") || brazilFormat.contains(","))) {
            unformattedValue = brazilFormat.replaceAll("[R$]", "").replaceAll("[.]", "").replaceAll(",", ".");
        } else {
            unformattedValue = brazilFormat;
        }

        try {
            return currencyFormat.format(toDouble(unformattedValue));
        } catch (NumberFormatException e) {
            return input.toString();
        }
    }


    public final String getArea() {
        return area;
    }

    public final String getPaCount() {
        return paCount;
    }

    public final String getCancelledRideId() {
        return cancelledRideId;
    }

    public final String getPendingCount() {
        return pendingCount;
    }

    public final String getRideCount() {
        return rideCount;
    }

    public final String getScheduledCount() {
        return scheduledCount;
    }

    public final String getState() {
        return state;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final boolean isBusy() {
        return busy;
    }
    /**
     * Coordinates are kept as text; the default "0" counts as empty for isInArea, so an unset
     * position is never inside the area.
     */
    public String latitude = "0";
    public String longitude = "0";
    public boolean ready = false;
    public boolean pending = false;
    public boolean active = true;

    /**
     * Examples: null, "", "  " and " NULL " are empty. "0" is empty only when zeroIsEmpty is true,
     * and "00" never is, because only the exact trimmed text "0" matches. Any other non-blank
     * value is not empty.
     */
    public static boolean isEmpty(Object value, boolean zeroIsEmpty) {
        if (value == null) {
            return true;
        }
        if (value.toString().trim().equalsIgnoreCase("null")) {
            return true;
        }
        if (!value.toString().trim().equalsIgnoreCase("") && value.toString().trim().length() >= 1) {
            if (zeroIsEmpty) {
                return value.toString().trim().equalsIgnoreCase("0");
            }
            return false;
        }
        return true;
    }

    public static boolean isInArea(Object latitude, Object longitude) {
        if (isEmpty(latitude, true) || isEmpty(longitude, true)) {
            return false;
        } else {
            double l1 = toDouble(latitude);
            double l2 = toDouble(longitude);
            return l1 >= -33.75 && l1 <= 5.25 && l2 >= -74.0 && l2 <= -34.75;
        }
    }

    /**
     * Joins every argument's toString with a trailing space; a null argument throws
     * NullPointerException.
     */
    public static void logDebug(Object... args) {
        StringBuilder sb = new StringBuilder();

        for (Object arg : args) {
            sb.append(arg.toString()).append(" ");
        }

        String message = sb.toString();

        Log.d(CONFIG.DEBUG_TAG, message);
    }

    /**
     * The full stack trace is always printed. The detail message goes to Log only for the first
     * frame whose class name starts with the app's package prefix; if no frame matches, nothing is
     * written through Log.
     */
    public static void logError(Exception e) {

        e.printStackTrace();

        StackTraceElement[] stackTrace = e.getStackTrace();

        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();

            if (className.startsWith("com.raldevel.und.lvca")) {  // Verifica se é uma classe do seu app
                int lineNumber = element.getLineNumber();
                className = element.getClassName();
                String methodName = element.getMethodName();
                String fileName = element.getFileName();

                // Prepara a mensagem com as informações do erro
                String errorDetails = "• ERROR -> " + e.getMessage() + "\r\n"
                        + "• LINE  -> " + lineNumber + "\r\n"
                        + "• CLASS -> " + className + "\r\n"
                        + "• METHOD-> " + methodName + "\r\n"
                        + "• FILE  -> " + fileName;

                // Registra a mensagem de erro no log
                Log.d(CONFIG.DEBUG_TAG, errorDetails);

                break;  // Interrompe o loop após encontrar a classe personalizada
            }
        }
    }

    /**
     * Shared parser for formatDate and getWeekdayName, using Brazilian Portuguese locale and
     * seconds-precision text.
     */
    public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));

    /**
     * Holds the log tag and the format codes 1 to 8 that formatDate switches on; formatDate
     * rejects 0, and any other code makes it return its input.
     */
    public final class CONFIG {
        public static final String DEBUG_TAG = "WEB";

        final static public int DATE_FORMAT = 1;
        final static public int DATETIME_FORMAT = 2;
        final static public int FULL_DATETIME_FORMAT = 3;
        final static public int SHORT_DATETIME_FORMAT = 4;
        final static public int TIME_FORMAT_H = 5;
        final static public int TIME_FORMAT_M = 6;
        final static public int TIME_FORMAT_HM = 7;
        final static public int TIME_FORMAT_HMS = 8;
    }
}
