/*
 * Holds a static anonymous client builder typed to DefaultSignInOptions; the static block builds
 * two Scope objects and keeps neither.
 */
package auth.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes
{
  public static final Api.AbstractClientBuilder<Api.Client, DefaultSignInOptions> options =
      new Api.AbstractClientBuilder<Api.Client, DefaultSignInOptions>() {};

  static
  {
    new Scope("profile");
    new Scope("email");
  }
}
