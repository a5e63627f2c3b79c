/*
 * Exercises library pieces built into the app, each on its own under Robolectric. It covers the
 * Material button background helper, two saved states sent through a Parcel, and the checkable
 * accessibility delegate for each kind of host. It also covers SequenceIterator driven by a
 * hand-written continuation, the sign-in options' equality, and the input masks on two
 * registration screens. Most views are built on a context themed with the app's theme; the mask
 * test starts its screens as activities.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.view.AbsSavedState;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.raldevel.und.lvca.ui.cadastro.DadosPessoais;
import com.raldevel.und.lvca.ui.cadastro.DadosVeiculo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import auth.signin.DefaultSignInOptions;
import auth.signin.SignInScopes;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import material.button.CheckableAccessibilityDelegate;
import material.button.MaterialButtonHelper;
import material.button.MaterialButtonState;
import model.CadastroData;
import ui.state.ExtendableSavedState;
import util.sequence.SequenceIterator;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Material components check that their context carries a compatible theme, so views are built
     * on one wrapped in AppTheme.
     */
    private final Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void buttonHelperBuildsAndUpdatesTheBackground() {
        MaterialButton button = new MaterialButton(ctx);
        MaterialButtonHelper helper = new MaterialButtonHelper(button, ShapeAppearanceModel.builder().setAllCornerSizes(8f).build());
        // Stroke and insets are set before updateBackground, which builds the ripple, mask and
        // shape layers from them.
        helper.strokeWidth = 2;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.insetTop = 4;
        helper.insetBottom = 6;
        helper.updateBackground();
        assertSame(helper.rippleDrawable, button.getBackground());
        assertSame(helper.maskShape, helper.getRippleInnerShape());
        // getMaterialShape(false) returns the main layer and getMaterialShape(true) the surface
        // layer.
        MaterialShapeDrawable main = helper.getMaterialShape(false), surface = helper.getMaterialShape(true);
        assertEquals(2f, main.getStrokeWidth(), 0f);
        assertEquals(Color.RED, main.getStrokeColor().getDefaultColor());

        helper.strokeWidth = 5;
        helper.strokeColor = ColorStateList.valueOf(Color.BLUE);
        helper.useSurfaceColor = true;
        // updateTint changes the existing drawables in place: both keep their identity and take
        // width 5, while the surface stroke is expected to be white rather than the blue given.
        helper.updateTint();
        assertEquals(5f, main.getStrokeWidth(), 0f);
        assertEquals(5f, surface.getStrokeWidth(), 0f);
        assertEquals(Color.BLUE, main.getStrokeColor().getDefaultColor());
        assertEquals(Color.WHITE, surface.getStrokeColor().getDefaultColor());

        ShapeAppearanceModel round = ShapeAppearanceModel.builder().setAllCornerSizes(20f).build();
        // One model object ends up shared by the main, surface and mask layers.
        helper.setShapeAppearance(round);
        assertSame(round, main.getShapeAppearanceModel());
        assertSame(round, surface.getShapeAppearanceModel());
        assertSame(round, helper.maskShape.getShapeAppearanceModel());

        button.setPaddingRelative(10, 10, 10, 10);
        // Padding shifts by the change of each inset: top 10 + (6 − 4) = 12 and bottom 10 + (2 −
        // 6) = 6. The ripple's first layer, an InsetDrawable, then reports 6 and 2.
        helper.updatePadding(6, 2);
        assertEquals(12, button.getPaddingTop());
        assertEquals(6, button.getPaddingBottom());
        Rect insets = new Rect();
        ((InsetDrawable) helper.rippleDrawable.getDrawable(0)).getPadding(insets);
        assertEquals(6, insets.top);
        assertEquals(2, insets.bottom);
    }

    @Test
    public void savedStatesComeBackFromAParcel() {
        MaterialButtonState state = new MaterialButtonState(AbsSavedState.EMPTY_STATE);
        state.checked = true;
        assertTrue(roundTrip(state, MaterialButtonState.CREATOR).checked);

        ExtendableSavedState saved = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle a = new Bundle(), b = new Bundle();
        a.putString("k", "first");
        b.putInt("n", 7);
        // Two bundles are stored under two keys, and each must come back with its own value.
        saved.states.put("a", a);
        saved.states.put("b", b);
        ExtendableSavedState back = roundTrip(saved, ExtendableSavedState.CREATOR);
        assertEquals(2, back.states.size());
        assertEquals("first", back.states.get("a").getString("k"));
        assertEquals(7, back.states.get("b").getInt("n"));
    }

    private static <T extends Parcelable> T roundTrip(T state, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what writeToParcel wrote; recycle returns the
        // parcel once it has been read.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }

    @Test
    public void accessibilityDelegateFillsTheNodeForEachKind() {
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(ctx);
        MaterialButton first = new MaterialButton(ctx), hidden = new MaterialButton(ctx), host = new MaterialButton(ctx);
        group.addView(first);
        group.addView(hidden);
        group.addView(host);
        hidden.setVisibility(View.GONE);
        host.setChecked(true);
        // For kind 0 on a toggle group, the GONE button is skipped, so host, the third child, gets
        // column 1. It is marked selected because it is checked.
        AccessibilityNodeInfoCompat info = node(new CheckableAccessibilityDelegate(0, group), host);
        assertEquals(1, info.getCollectionItemInfo().getColumnIndex());
        assertTrue(info.getCollectionItemInfo().isSelected());

        CheckableImageButton image = new CheckableImageButton(ctx);
        image.setCheckable(true);
        image.setChecked(true);
        // For kind 1, the image button must come out both checkable and checked.
        info = node(new CheckableAccessibilityDelegate(1, image), image);
        assertTrue(info.isCheckable() && info.isChecked());

        NavigationMenuItemView item = new NavigationMenuItemView(ctx);
        MenuItemImpl menuItem = (MenuItemImpl) new MenuBuilder(ctx).add("x").setCheckable(true);
        // For kind 2, the navigation item's checkability comes from the menu item it was
        // initialized with.
        item.initialize(menuItem, 0);
        assertTrue(node(new CheckableAccessibilityDelegate(2, item), item).isCheckable());

        FrameLayout parent = new FrameLayout(ctx);
        View anchor = new View(ctx);
        parent.addView(anchor);
        Snackbar bar = Snackbar.make(anchor, "x", Snackbar.LENGTH_INDEFINITE);
        // A one-element array lets the anonymous callback record the event; -1 means not dismissed
        // yet.
        int[] dismissed = {-1};
        bar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                dismissed[0] = event;
            }
        });
        bar.show();
        // Idling runs the show posted to the main looper, so the bar is up before its node is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        CheckableAccessibilityDelegate dismiss = new CheckableAccessibilityDelegate(3, bar);
        info = node(dismiss, bar.getView());
        assertTrue(info.isDismissable());
        assertTrue((info.getActions() & AccessibilityNodeInfo.ACTION_DISMISS) != 0);
        // The dismiss action must be accepted. One second of looper time then lets the dismissal
        // finish and the callback receive the manual dismiss event.
        assertTrue(dismiss.performAccessibilityAction(bar.getView(), AccessibilityNodeInfo.ACTION_DISMISS, null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL, dismissed[0]);
    }

    private static AccessibilityNodeInfoCompat node(CheckableAccessibilityDelegate delegate, View host) {
        // Each call fills a fresh node, so flags from one kind do not carry into the next.
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.wrap(AccessibilityNodeInfo.obtain());
        delegate.onInitializeAccessibilityNodeInfo(host, info);
        return info;
    }

    /** Yields "a", then all of "b" and "c", then ends; or throws at once. */
    private static SequenceIterator sequence(boolean failing) {
        SequenceIterator it = new SequenceIterator();
        // The producer counts its resumes. It first yields one value, then an iterator over b and
        // c, and on the third resume it completes the iterator by resuming it with Unit.
        it.outerSequence = new Continuation<Unit>() {
            int step;

            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                if (failing) {
                    // A failing producer throws on its first resume, before yielding anything.
                    throw new IllegalArgumentException();
                }
                switch (step++) {
                    case 0:
                        it.nextValue = "a";
                        it.state = 3;
                        break;
                    case 1:
                        it.currentIterator = Arrays.asList("b", "c").iterator();
                        it.state = 1;
                        break;
                    default:
                        it.resumeWith(Unit.INSTANCE);
                        return;
                }
                // After each yielding step the producer puts itself back as outerSequence, so the
                // iterator can resume it again; the completing step returns before reaching this.
                it.outerSequence = this;
            }
        };
        return it;
    }

    @Test
    public void sequenceIteratorHandsOutTheProducersValuesInOrder() {
        SequenceIterator it = sequence(false);
        List<Object> values = new ArrayList<>();
        while (it.hasNext()) {
            values.add(it.next());
        }
        // The values come out in the producer's order, the inner iterator's two included.
        assertEquals(Arrays.asList("a", "b", "c"), values);
    }

    @Test
    public void sequenceIteratorReportsStateErrors() {
        SequenceIterator done = sequence(false);
        while (done.hasNext()) {
            done.next();
        }
        // Once the values are used up, next throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, done::next);
        SequenceIterator failed = sequence(true);
        // The producer's exception reaches the caller of hasNext; after that, next reports the
        // failed state with IllegalStateException.
        assertThrows(IllegalArgumentException.class, failed::hasNext);
        assertEquals("Iterator has failed.", assertThrows(IllegalStateException.class, failed::next).getMessage());
        // Resuming a fresh iterator with a failure result rethrows the wrapped exception.
        assertThrows(IllegalArgumentException.class,
                () -> new SequenceIterator().resumeWith(kotlin.ResultKt.createFailure(new IllegalArgumentException())));
    }

    @Test
    public void signInOptionsAreAllEqual() {
        DefaultSignInOptions other = new DefaultSignInOptions();
        // A new instance equals the shared INSTANCE and has the same hash code, but does not equal
        // an unrelated object.
        assertEquals(DefaultSignInOptions.INSTANCE, other);
        assertEquals(DefaultSignInOptions.INSTANCE.hashCode(), other.hashCode());
        assertNotEquals(DefaultSignInOptions.INSTANCE, new Object());
        assertNotNull(SignInScopes.options);
    }

    @Test
    public void maskFormatsTheRegistrationFields() {
        EditText phone = Robolectric.setupActivity(DadosPessoais.class).findViewById(R.id.etTelefone);
        phone.append("(");
        // A lone separator typed into the empty phone field is dropped.
        assertEquals("", phone.getText().toString());
        for (char c : "11987654321".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        // The eleven digits become two in parentheses, then five, a dash and four.
        assertEquals("(11) 98765-4321", phone.getText().toString());
        for (int i = 0; i < 9; i++) {
            phone.getText().delete(phone.length() - 1, phone.length());
        }
        // Each deletion from the end leaves one digit fewer while the mask re-formats, so 11 − 9 =
        // 2 digits remain, shown as (11. Plain deletion of nine characters would have left (11) 9.
        assertEquals("(11", phone.getText().toString());

        // The vehicle screen is started with an empty CadastroData under the cadastro extra.
        Intent intent = new Intent(ctx, DadosVeiculo.class).putExtra("cadastro", new CadastroData());
        EditText year = Robolectric.buildActivity(DadosVeiculo.class, intent).setup().get().findViewById(R.id.etAnoMod);
        for (char c : "1920".toCharArray()) {
            year.append(String.valueOf(c));
        }
        // Four digits are shown as two pairs split by a slash.
        assertEquals("19/20", year.getText().toString());
        year.getText().delete(4, 5);
        year.getText().delete(3, 4);
        // Deleting at index 4 and then 3 removes the last two digits; the slash goes with them,
        // leaving 19.
        assertEquals("19", year.getText().toString());
    }
}
