/*
 * Applies Material styling to a radio button. The constructor wraps the context in the theme
 * overlay and reads an optional buttonTint and the useMaterialThemeColors flag from attributes.
 * onAttachedToWindow applies a theme-derived tint only when that flag is set and no tint exists
 * yet. The theme tint is built lazily, cached in tintList, and reused by later calls to
 * setUseMaterialThemeColors.
 */
package app.widget;

import com.google.android.material.color.MaterialColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.resources.MaterialResources;

import com.pellania.blackandwhiteimage.R;

import com.google.android.material.internal.ThemeEnforcement;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;


/**
 * Material design radio button widget,
 * a RadioButton subclass that uses material theme attributes for
 * styling
 */
public final class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Listed in the same order as the tint colors: enabled checked, enabled unchecked, disabled
     * checked, disabled unchecked. A negated attribute id means that state must be absent.
     */
    public static final int[][] enabledStates = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Built on first use and then reused, so later theme changes do not rebuild it.
     */
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // Wrapping the context before super lets the overlay's theme apply to the base class's own
        // attribute reads.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        // Later reads use the wrapped context rather than the original parameter.
        context = getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // An explicit tint set here also keeps the theme tint from being applied in
        // onAttachedToWindow, which acts only when no tint exists.
        if(a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
        }
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // Recycled once all values are read, since the array must not be used afterwards.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if(tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            // Theme colors layered over the surface: the full activated color when enabled and
            // checked, on-surface at 0.54 when enabled and unchecked, and 0.38 for both disabled
            // states.
            int[] colorCheckedDisabled = new int[] {
                    MaterialColors.layer(colorSurface, colorControlActivated, 1.0F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.54F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.38F),
                    MaterialColors.layer(colorSurface, colorOnSurface, 0.38F),
            };

            tintList = new ColorStateList(enabledStates, colorCheckedDisabled);
        }

        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(useMaterialThemeColors) {
            // Lollipop and later read the platform tint; earlier versions read the support tint.
            // Either way, a tint that is already set is kept.
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getButtonTintList() : getSupportButtonTintList()) == null) {
                setUseMaterialThemeColors(true);
            }
        }
    }

    /**
     * Turning the flag off clears the tint entirely, including one set from attributes.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if(useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

}
