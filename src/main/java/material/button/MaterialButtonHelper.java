package material.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.raldevel.und.lvca.R;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Builds and updates a MaterialButton background. It is a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable, masked by maskShape.
 */
public final class MaterialButtonHelper {

    /** Whether the stroke layer is drawn in the theme's surface color. */
    public boolean useSurfaceColor = false;

    /** The shape appearance of the Material Button. */
    public ShapeAppearanceModel shapeAppearance;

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
    public MaterialShapeDrawable maskShape;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = button;
        shapeAppearance = shapeAppearanceModel;
    }

    /**
     * Returns one of the two shape layers of the button background.
     *
     * @param forCheckedState true for the surface color stroke layer, false for the main shape layer.
     * @return MaterialShapeDrawable.
     */
    public final MaterialShapeDrawable getMaterialShape(boolean forCheckedState) {
        // Returns null until updateBackground has built the ripple drawable.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Layer 0 is the surface-color stroke layer and layer 1 is the main shape, matching the
        // layers array in updateBackground. Reordering either breaks these casts.
        if (forCheckedState) {
            return (MaterialShapeDrawable)
                    ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                            .getDrawable(0);
        } else {
            return (MaterialShapeDrawable)
                    ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                            .getDrawable(1);
        }
    }

    /**
     * Returns the inner shape of the button.
     *
     * @return Shapeable.
     */
    public final Shapeable getRippleInnerShape() {
        // A RippleDrawable built with a mask counts that mask as a layer. With the background from
        // updateBackground there are two layers, and index 1 is maskShape.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }

        if (rippleDrawable.getNumberOfLayers() > 2) {
            return (Shapeable) rippleDrawable.getDrawable(2);
        }
        return (Shapeable) rippleDrawable.getDrawable(1);
    }

    /**
     * Sets the {@link ShapeAppearanceModel} to the button.
     *
     * @param shapeAppearance The shape appearance to be set to the {@link MaterialButton}.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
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
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearance);
        shapeDrawable.initializeElevationOverlay(button.getContext());
        DrawableCompat.setTintList(shapeDrawable, backgroundTint);
        if (tintMode != null) {
            DrawableCompat.setTintMode(shapeDrawable, tintMode);
        }
        // stroke width and stroke color of the main shape
        ColorStateList strokeTint = strokeColor;
        shapeDrawable.setStrokeWidth(strokeWidth);
        // The state is refreshed only when a different ColorStateList instance is set. Reassigning
        // the same instance changes nothing.
        shapeDrawable.setStrokeColor(strokeTint);

        MaterialShapeDrawable colorWrapperDrawable = new MaterialShapeDrawable(shapeAppearance);
        // Zero tint leaves the fill transparent, so only this layer's stroke shows.
        colorWrapperDrawable.setTint(0);
        // The theme's colorSurface when useSurfaceColor is set, otherwise 0, which is a
        // transparent color.
        int colorWrapperAlpha = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
        colorWrapperDrawable.setStrokeWidth(strokeWidth);
        ColorStateList colorWrapperTint = ColorStateList.valueOf(colorWrapperAlpha);
        colorWrapperDrawable.setStrokeColor(colorWrapperTint);

        maskShape = new MaterialShapeDrawable(shapeAppearance);
        DrawableCompat.setTint(maskShape, -1);
        ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
        Drawable[] layers = { colorWrapperDrawable, shapeDrawable };
        LayerDrawable d = new LayerDrawable(layers);
        InsetDrawable insetDrawable = new InsetDrawable(d, insetLeft, insetTop, insetRight, insetBottom);
        RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, insetDrawable, maskShape);
        this.rippleDrawable = rippleDrawable;
        button.setBackground(rippleDrawable);
        // The button tints a background set this way, and the mutate copies the ripple's layers:
        // maskShape follows the copy the ripple holds.
        maskShape = (MaterialShapeDrawable) rippleDrawable.getDrawable(1);

        // The new drawable gets the stored elevation and the button's current drawable state.
        // Otherwise it would start out of sync with the pressed or checked state.
        MaterialShapeDrawable materialShapeDrawable = getMaterialShape(false);
        if (materialShapeDrawable != null) {
            materialShapeDrawable.setElevation(alpha);
            materialShapeDrawable.setState(button.getDrawableState());
        }
    }

    /**
     * Updates the stroke width and stroke colors of the shape layers of the button background.
     */
    public final void updateTint() {
        // Updates stroke width and colors in place without rebuilding. This does nothing before
        // updateBackground has run.
        MaterialShapeDrawable materialShapeDrawable = getMaterialShape(false);
        MaterialShapeDrawable materialMaskDrawable = getMaterialShape(true);
        if (materialShapeDrawable != null) {
            ColorStateList strokeTint = strokeColor;
            materialShapeDrawable.setStrokeWidth(strokeWidth);
            materialShapeDrawable.setStrokeColor(strokeTint);

            // The stroke layer is updated only when the main shape layer exists.
            if (materialMaskDrawable != null) {
                int colorWrapperAlpha = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
                materialMaskDrawable.setStrokeWidth(strokeWidth);
                ColorStateList colorWrapperTint = ColorStateList.valueOf(colorWrapperAlpha);
                materialMaskDrawable.setStrokeColor(colorWrapperTint);
            }
        }
    }
}
