/*
 * Immutable set of four corner sizes, plus a shared zero-size corner.
 */
package material.button;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class ShapeAppearanceCorners {

  public static final AbsoluteCornerSize ZERO_CORNER_SIZE = new AbsoluteCornerSize(0.0F);

  public final CornerSize topLeft;
  public final CornerSize topRight;
  public final CornerSize bottomRight;
  public final CornerSize bottomLeft;
  /**
   * Arguments go top-left, bottom-left, top-right, bottom-right, not in the order the fields are
   * declared; callers must follow it.
   */
  public ShapeAppearanceCorners(
      CornerSize topLeft,
      CornerSize bottomLeft,
      CornerSize topRight,
      CornerSize bottomRight) {
    this.topLeft = topLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    this.bottomLeft = bottomLeft;
  }
}
