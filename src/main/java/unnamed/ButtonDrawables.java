package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 * Turns a ButtonTheme and SizeSpec into a background, text colors and measures. The getters return
 * results cached by the last build.
 */
public final class ButtonDrawables {
    protected Drawable background;
    protected ColorStateList textColors;
    protected int height;
    protected int padding;

    /**
     * These fields are public and can be replaced, but the cached values change only after build()
     * runs again.
     */
    public ButtonTheme theme;
    public SizeSpec size;

    /** Create {@link ButtonDrawables} with given <tt>ButtonTheme</tt>. */
    public ButtonDrawables(ButtonTheme theme, SizeSpec size) {
        this.theme = theme;
        this.size = size;
        build();
    }

    /** Updates background, textColors, height, and padding,  with given theme. */
    public final void build() {
        // The empty set in states[1] matches every state, so it must come after the pressed entry.
        final int[][] states = { new int[]{android.R.attr.state_pressed}, new int[]{} };

        // building drawable for the pressed state
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(theme.getCornerRadius());
        pressedDrawable.setColor(theme.getPressedFill());

        // building drawable for the default state
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setCornerRadius(theme.getCornerRadius());
        defaultDrawable.setColor(theme.getDefaultFill());

        // From Lollipop on, the ripple in the pressed fill provides the pressed look. Earlier
        // versions swap drawables by state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // building ripple-effect color state list.
            ColorStateList colors = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{ theme.getPressedFill() }
            );

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The empty state set matches all states, so this single entry covers the ripple's
            // content.
            stateListDrawable.addState(states[1], defaultDrawable);

            // building a drawable.
            background = new RippleDrawable(colors, stateListDrawable, null);
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed entry must come first, because the first matching entry wins.
            stateListDrawable.addState(states[0], pressedDrawable);
            stateListDrawable.addState(states[1], defaultDrawable);

            // building graphics.
            background = stateListDrawable;
        }

        // building text colors.
        final int[][] textStates =  { new int[]{android.R.attr.state_pressed}, new int[]{} };

        // The order must match textStates: pressed color first, default last.
        final int[] textColor = {
                theme.getPressedTextColor(),
                theme.getDefaultTextColor()
        };

        textColors = new ColorStateList(textStates, textColor);

        // building measures.
        height = size.getHeight();
        padding = size.getPadding();
    }

    /** Return the created <tt>Drawable</tt> used as background. */
    public final Drawable getBackground() {
        return background;
    }

    /** Return the text colors. */
    public final ColorStateList getTextColors() {
        return textColors;
    }

    /** Return the height. */
    public final int getHeight() {
        return height;
    }

    /** Return the padding. */
    public final int getPadding() {
        return padding;
    }
}
