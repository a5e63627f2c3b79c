package api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldevel.und.lvca.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.helper.AppHelper;

/**
 * Calls the server: each action is a form POST to the server_url setting followed by the action
 * name. The JSON reply, or null on any failure, is handed to the callback on the main thread unless
 * the call was cancelled first. The context a call is made with is its tag for cancel.
 */
public final class ApiClient {
    /**
     * Calls whose reply is still due. A call leaves this list when its reply is handled or when it
     * is cancelled. Access is guarded by the list's own lock.
     */
    private static final List<Call> pending = new ArrayList<>();
    private static ExecutorService executor;
    private static String serverUrl;
    private static ProgressDialog loading;
    /** Calls made so far; while a reply is handled, the count when its handling began and its call. */
    private static long issued, handling;
    private static Call handled;

    private static final class Call {
        final Object tag;
        final String action;
        /**
         * Numbers rise in the order calls are added, because send creates every Call while holding
         * the pending lock.
         */
        final long number = issued++;

        Call(Object tag, String action) {
            this.tag = tag;
            this.action = action;
        }
    }

    public static synchronized void prepare(Context context) {
        if (executor == null) {
            // A cached pool, so a slow call never queues the others behind it. The threads are
            // daemon threads, so they do not keep the process alive.
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "ApiClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        // The URL is read again on every send, from the caller's context.
        serverUrl = context.getString(R.string.server_url);
    }

    /**
     * Positional parameters, sent as the fields p1, p2, ... in order. n is the callers' request
     * kind; nothing here depends on it.
     */
    public static void request(Context context, JsonCallback callback, int n, String action, Object... params) {
        // For example, request(..., "A", 7) sends p1=A&p2=7.
        Object[] fields = new Object[params.length * 2];
        for (int i = 0; i < params.length; i++) {
            fields[i * 2] = "p" + (i + 1);
            fields[i * 2 + 1] = params[i];
        }
        send(context, callback, action, fields);
    }

    /**
     * Named fields, given as key, value, key, value, ...
     */
    public static void post(Context context, JsonCallback callback, int n, String action, Object... keyValues) {
        send(context, callback, action, keyValues);
    }

    /**
     * Drops the replies still due to calls made with this tag.
     */
    public static void cancel(Object tag) {
        synchronized (pending) {
            Iterator<Call> calls = pending.iterator();
            while (calls.hasNext()) {
                // Tags are matched by identity, not by equals.
                if (calls.next().tag == tag) {
                    calls.remove();
                }
            }
        }
    }

    /**
     * Drops the replies still due to the earlier calls of the same action made with the tag of the
     * reply now being handled; calls of other actions or tags and those this reply makes stay.
     */
    public static void cancelAll() {
        synchronized (pending) {
            // Calls made from inside the callback have numbers at or above handling, so they are
            // kept. Outside a callback handled is null, and nothing is removed.
            pending.removeIf(call -> handled != null && call.tag == handled.tag && call.action.equals(handled.action) && call.number < handling);
        }
    }

    public static void showLoading(Context context) {
        // Only one loading dialog is shown at a time.
        requestFinished();
        loading = ProgressDialog.show(context, null, "AGUARDE...", true, false);
    }

    public static void requestFinished() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    private static void send(Context context, JsonCallback callback, String action, Object[] fields) {
        prepare(context);
        final Call call;
        synchronized (pending) {
            pending.add(call = new Call(context, action));
        }
        final String url = serverUrl + action;
        executor.execute(() -> {
            JSONObject reply = null;
            try {
                StringBuilder form = new StringBuilder();
                // A trailing key without a value is dropped. A null key or value is sent as the
                // text "null".
                for (int i = 0; i + 1 < fields.length; i += 2) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(String.valueOf(fields[i]), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // 10 s to connect and 10 s to read. Exceeding either ends as a null reply.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // An HTTP error status makes getInputStream throw, so the caller sees a null
                    // reply.
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, read);
                        }
                        reply = new JSONObject(body.toString("UTF-8"));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                AppHelper.logError(e);
            }
            final JSONObject response = reply;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (pending) {
                    // This check runs on the main thread, so a cancel made on the main thread
                    // before it always drops the reply.
                    if (!pending.remove(call)) return;
                    handling = issued;
                    handled = call;
                }
                try {
                    callback.onResponse(action, response);
                } finally {
                    // handled is cleared even when the callback throws.
                    handled = null;
                }
            });
        });
    }
}
