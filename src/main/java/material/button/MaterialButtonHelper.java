package material.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.raldevel.und.lvca.R;

import z2.f_2;
import z2.g_2;
import z2.k_2;
import z2.v_2;

/**
 * Builds and updates a MaterialButton background. It is a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable, masked by maskShape.
 */
public final class MaterialButtonHelper {

    /** Whether the stroke layer is drawn in the theme's surface color. */
    public boolean useSurfaceColor = false;

    /** The shape appearance of the Material Button. */
    public k_2 shapeAppearance;

    /** The stroke width of the Material Button. */
    public int strokeWidth;

    /** The top inset of the Material Button. */
    public int insetTop;

    /** The bottom inset of the Material Button. */
    public int insetBottom;

    /** The right inset of the Material Button. */
    public int insetRight;

    /** The left inset of the Material Button. */
    public int insetLeft;

    public int alpha;

    /** The background color set to the MaterialButton. */
    public ColorStateList backgroundTint;

    /** The {@link PorterDuff.Mode} used to tint the background of the button. */
    public PorterDuff.Mode tintMode;

    /** The {@link ColorStateList} for the material button stroke. */
    public ColorStateList strokeColor;

    /** The {@link ColorStateList} of the ripple drawable color of the button. */
    public ColorStateList rippleColor;

    /** The {@link Drawable} that makes up the button background, ripple, and stroke. */
    public RippleDrawable rippleDrawable;

    public int cornerRadius;

    public boolean elevated = false;

    public boolean checkedState;

    public boolean shadowEnabled = true;

    /** When set, updatePadding does not rebuild the background. */
    public boolean paddingSet = false;

    /** The Material Button used with this helper class to handle various states, styles, etc. */
    public final MaterialButton button;

    /** The mask shape of the ripple drawable. */
    public g_2 maskShape;

    public MaterialButtonHelper(MaterialButton button, k_2 shapeAppearanceModel) {
        this.button = button;
        shapeAppearance = shapeAppearanceModel;
    }

    /**
     * Returns one of the two shape layers of the button background.
     *
     * @param forCheckedState true for the surface color stroke layer, false for the main shape layer.
     * @return g_2.
     */
    public final g_2 getMaterialShape(boolean forCheckedState) {
        // Returns null until updateBackground has built the ripple drawable.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Layer 0 is the surface-color stroke layer and layer 1 is the main shape, matching the
        // layers array in updateBackground. Reordering either breaks these casts.
        if (forCheckedState) {
            return (g_2)
                    ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                            .getDrawable(0);
        } else {
            return (g_2)
                    ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                            .getDrawable(1);
        }
    }

    /**
     * Returns the inner shape of the button.
     *
     * @return v_2.
     */
    public final v_2 getRippleInnerShape() {
        // A RippleDrawable built with a mask counts that mask as a layer. With the background from
        // updateBackground there are two layers, and index 1 is maskShape.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }

        if (rippleDrawable.getNumberOfLayers() > 2) {
            return (v_2) rippleDrawable.getDrawable(2);
        }
        return (v_2) rippleDrawable.getDrawable(1);
    }

    /**
     * Sets the {@link k_2} to the button.
     *
     * @param shapeAppearance The shape appearance to be set to the {@link MaterialButton}.
     */
    public final void setShapeAppearance(k_2 shapeAppearance) {
        // The same model goes to the main shape, the stroke layer and the ripple mask, so their
        // outlines stay identical.
        this.shapeAppearance = shapeAppearance;

        if (getMaterialShape(false) != null) {
            getMaterialShape(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaterialShape(true) != null) {
            getMaterialShape(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getRippleInnerShape() != null) {
            getRippleInnerShape().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Sets the padding to the {@link MaterialButton} based on the top and bottom inset set.
     *
     * @param paddingTop the new top inset of the {@link MaterialButton}.
     * @param paddingBottom the new bottom inset of the {@link MaterialButton}.
     */
    public final void updatePadding(int paddingTop, int paddingBottom) {
        // Current padding is read before the insets change so that only the inset difference is
        // applied.
        int start = button.getPaddingStart();
        int top = button.getPaddingTop();
        int end = button.getPaddingEnd();
        int bottom = button.getPaddingBottom();
        int oldInsetTop = insetTop;
        int oldInsetBottom = insetBottom;
        insetBottom = paddingBottom;
        insetTop = paddingTop;
        // The background is rebuilt here so the InsetDrawable picks up the new insets. It is
        // skipped while paddingSet is true.
        if (!paddingSet) {
            updateBackground();
        }

        // Content padding shifts by the inset change. For example, top padding 10 with the inset
        // going from 4 to 6 gives 12.
        button.setPaddingRelative(start, (top + paddingTop - oldInsetTop), end, (bottom + paddingBottom - oldInsetBottom));
    }

    /**
     * Creates the Drawables and sets them as the background to the {@link MaterialButton}.
     */
    public final void updateBackground() {
        g_2 shapeDrawable = new g_2(shapeAppearance);
        shapeDrawable.i(button.getContext());
        d0.a_2.h(shapeDrawable, backgroundTint);
        if (tintMode != null) {
            d0.a_2.i(shapeDrawable, tintMode);
        }
        // stroke width and stroke color of the main shape
        ColorStateList strokeTint = strokeColor;
        shapeDrawable.a.k = strokeWidth;
        shapeDrawable.invalidateSelf();
        f_2 shapeState = shapeDrawable.a;
        // The state is refreshed only when a different ColorStateList instance is set. Reassigning
        // the same instance changes nothing.
        if (shapeState.d != strokeTint) {
            shapeState.d = strokeTint;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }

        g_2 colorWrapperDrawable = new g_2(shapeAppearance);
        // Zero tint leaves the fill transparent, so only this layer's stroke shows.
        colorWrapperDrawable.setTint(0);
        // The theme's colorSurface when useSurfaceColor is set, otherwise 0, which is a
        // transparent color.
        int colorWrapperAlpha = useSurfaceColor ? j3.d_2.f(button, R.attr.colorSurface) : 0;
        colorWrapperDrawable.a.k = strokeWidth;
        colorWrapperDrawable.invalidateSelf();
        ColorStateList colorWrapperTint = ColorStateList.valueOf(colorWrapperAlpha);
        f_2 colorWrapperState = colorWrapperDrawable.a;
        if (colorWrapperState.d != colorWrapperTint) {
            colorWrapperState.d = colorWrapperTint;
            colorWrapperDrawable.onStateChange(colorWrapperDrawable.getState());
        }

        maskShape = new g_2(shapeAppearance);
        d0.a_2.g(maskShape, -1);
        ColorStateList rippleColor = x2.a_2.a(this.rippleColor);
        Drawable[] layers = { colorWrapperDrawable, shapeDrawable };
        LayerDrawable d = new LayerDrawable(layers);
        InsetDrawable insetDrawable = new InsetDrawable(d, insetLeft, insetTop, insetRight, insetBottom);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, insetDrawable, maskShape);
        this.rippleDrawable = rippleDrawable;
        button.setInternalBackground(rippleDrawable);

        // The new drawable gets the stored alpha and the button's current drawable state.
        // Otherwise it would start out of sync with the pressed or checked state.
        g_2 materialShapeDrawable = getMaterialShape(false);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.j(alpha);
            materialShapeDrawable.setState(button.getDrawableState());
        }
    }

    /**
     * Updates the stroke width and stroke colors of the shape layers of the button background.
     */
    public final void updateTint() {
        // Updates stroke width and colors in place without rebuilding. This does nothing before
        // updateBackground has run.
        g_2 materialShapeDrawable = getMaterialShape(false);
        g_2 materialMaskDrawable = getMaterialShape(true);
        if (materialShapeDrawable != null) {
            ColorStateList strokeTint = strokeColor;
            materialShapeDrawable.a.k = strokeWidth;
            materialShapeDrawable.invalidateSelf();
            f_2 shapeState = materialShapeDrawable.a;
            if (shapeState.d != strokeTint) {
                shapeState.d = strokeTint;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }

            // The stroke layer is updated only when the main shape layer exists.
            if (materialMaskDrawable != null) {
                int colorWrapperAlpha = useSurfaceColor ? j3.d_2.f(button, R.attr.colorSurface) : 0;
                materialMaskDrawable.a.k = strokeWidth;
                materialMaskDrawable.invalidateSelf();
                ColorStateList colorWrapperTint = ColorStateList.valueOf(colorWrapperAlpha);
                f_2 maskState = materialMaskDrawable.a;
                if (maskState.d != colorWrapperTint) {
                    maskState.d = colorWrapperTint;
                    materialMaskDrawable.onStateChange(materialMaskDrawable.getState());
                }
            }
        }
    }
}
