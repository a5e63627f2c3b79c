package auth.signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes
{
  /**
   * Built once when the class loads and shared by every caller.
   */
  public static final s1.b_2 options = new s1.b_2(2);

  static
  {
    // These Scope objects are built and dropped; nothing keeps a reference to them.
    new Scope(1, "profile");
    new Scope(1, "email");
  }
}
