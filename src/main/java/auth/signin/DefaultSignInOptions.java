/*
 * Stateless options value for an API client: equals counts any two DefaultSignInOptions as equal,
 * because each of its comparisons is null against null, and hashCode hashes a fixed array, so
 * every instance has the same hash; INSTANCE is a shared instance.
 */
package auth.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class DefaultSignInOptions implements Api.ApiOptions.Optional
{
  @Override
  public final boolean equals(Object other)
  {
    if (other == this)
    {
      return true;
    }
    if (!(other instanceof DefaultSignInOptions))
    {
      return false;
    }

    return Objects.equal(null, null) && 
      Objects.equal(null, null) && 
      Objects.equal(null, null) && 
      Objects.equal(null, null) && 
      Objects.equal(null, null);
  }

  @Override
  public final int hashCode()
  {
    return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
  }

  public static final DefaultSignInOptions INSTANCE = new DefaultSignInOptions();

}
