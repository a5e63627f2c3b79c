package material.button;

public final class ShapeAppearanceCorners {

  public static final z2.a_2 ZERO_CORNER_SIZE = new z2.a_2(0.0F);

  public final z2.c_2 topLeft;
  public final z2.c_2 topRight;
  public final z2.c_2 bottomRight;
  public final z2.c_2 bottomLeft;
  /**
   * Parameters are ordered top-left, bottom-left, top-right, bottom-right, unlike the field order.
   * Callers must match this order.
   */
  public ShapeAppearanceCorners(
      z2.c_2 topLeft,
      z2.c_2 bottomLeft,
      z2.c_2 topRight,
      z2.c_2 bottomRight) {
    this.topLeft = topLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    this.bottomLeft = bottomLeft;
  }
}
