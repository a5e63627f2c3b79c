package auth.signin;

import d2.d_2;

public interface SignInCallbacks extends o1.c_2
{
    /**
     * Delivers the result of a completed request.
     */
    void onResult(d_2 result);
    void onError();
}
