/*
 * Connection callbacks extended with a handler that receives a ConnectionResult and a no-argument
 * error handler.
 */
package auth.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface SignInCallbacks extends GoogleApiClient.ConnectionCallbacks
{
    void onResult(ConnectionResult result);
    void onError();
}
