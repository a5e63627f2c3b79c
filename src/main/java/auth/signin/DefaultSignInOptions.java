package auth.signin;

import j4.d_2;

import java.util.Arrays;

public final class DefaultSignInOptions implements o1.b_2
{
  /**
   * Every instance compares equal to every other, because each field comparison is made on nulls.
   */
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

    return d_2.d(null, null) && 
      d_2.d(null, null) && 
      d_2.d(null, null) && 
      d_2.d(null, null) && 
      d_2.d(null, null);
  }

  @Override
  public final int hashCode()
  {
    // Constant hash for every instance, which keeps it consistent with equals.
    return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
  }

  public static final DefaultSignInOptions INSTANCE = new DefaultSignInOptions();

}
