package api;

import org.json.JSONObject;

/**
 * Receives the server's reply to an action on the main thread; response is null when the call failed.
 */
public interface JsonCallback {
    /**
     * Runs only if the call was not cancelled before the reply arrived.
     */
    void onResponse(String action, JSONObject response);
}
