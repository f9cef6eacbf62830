/*
 * Rounded, bordered button whose background and text color follow the pressed, normal and disabled
 * states. Colors, radius, stroke width and two flags come from the ngRoundButton styleable, read
 * either from XML attributes or, through setStyle, from a style resource. If no color is found,
 * built-in resource colors are used. applyStyle turns the current fields into a StateListDrawable
 * background and a ColorStateList for the text, so every setter that changes a field calls it
 * again. Compound drawables can be tinted with a stroke color, and their presence can force a
 * fixed measured height.
 */
package cn.brivovia.uikit.ngstateview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import cn.brivovia.uikit.useragent.ViewBackgroundHelper;

import com.alibaba.game.assistant.R;

public class NGBorderButton extends DrawableCenterTextView {

    /**
     * A color of 0 means unset. If all nine colors are 0 after parsing, the defaults are loaded,
     * and a normal or pressed stroke color of 0 leaves that state without a border.
     */
    private int normalSolidColor = 0;
    private int normalStrokeColor = 0;
    private int normalTextColor = 0;

    private int pressSolidColor = 0;
    private int pressStrokeColor = 0;
    private int pressTextColor = 0;

    private int disableSolidColor = 0;
    private int disableStrokeColor = 0;
    private int disableTextColor = 0;

    /**
     * Both values are in pixels and default to the margin_4dp and size_1 dimensions.
     */
    private int radius;
    private int strokeWidth;

    /**
     * The style resource applied last. setStyle does nothing when given the same id, and XML
     * inflation stores the attribute set's style here.
     */
    private int styleId = 0;
    private boolean autoFilterDrawable = true;
    private boolean autoAdjustHeight = true;

    public NGBorderButton(Context context) {
        super(context);
        init(null);
    }

    /**
     * This constructor skips init, so colors come only from the style passed to setStyle. A style
     * of 0 equals styleId's initial 0, so in that case nothing is parsed or applied.
     */
    public NGBorderButton(Context context, int style) {
        super(context);
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4dp);
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_1);
        setStyle(style);
    }

    public NGBorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NGBorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The dimensions are loaded first so that they serve as fallbacks when the radius and
        // strokeWidth attributes are missing.
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4dp);
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.size_1);

        if (attrs != null) {
            styleId = attrs.getStyleAttribute();
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ngRoundButton);
            paresAttrs(array);
        } else {
            getDefaultAttrs();
        }

        applyStyle();
    }

    /**
     * Reads every attribute from the array and recycles it at the end, so the caller must not use
     * the array afterwards.
     */
    private void paresAttrs(TypedArray array) {
        normalSolidColor = array.getColor(R.styleable.ngRoundButton_normalSolidColor, 0);
        normalStrokeColor = array.getColor(R.styleable.ngRoundButton_normalStrokeColor, 0);
        normalTextColor = array.getColor(R.styleable.ngRoundButton_normalTextColor, 0);

        pressSolidColor = array.getColor(R.styleable.ngRoundButton_pressSolidColor, 0);
        pressStrokeColor = array.getColor(R.styleable.ngRoundButton_pressStrokeColor, 0);
        pressTextColor = array.getColor(R.styleable.ngRoundButton_pressTextColor, 0);

        disableSolidColor = array.getColor(R.styleable.ngRoundButton_disableSolidColor, 0);
        disableStrokeColor = array.getColor(R.styleable.ngRoundButton_disableStrokeColor, 0);
        disableTextColor = array.getColor(R.styleable.ngRoundButton_disableTextColor, 0);

        // Defaults are loaded only when all nine colors are 0, whether missing or given as
        // transparent. If even one color is set, the others stay 0.
        if (normalSolidColor == 0
                && normalStrokeColor == 0
                && normalTextColor == 0
                && pressSolidColor == 0
                && pressStrokeColor == 0
                && pressTextColor == 0
                && disableSolidColor == 0
                && disableStrokeColor == 0
                && disableTextColor == 0) {
            getDefaultAttrs();
        }
        autoFilterDrawable = array.getBoolean(R.styleable.ngRoundButton_autoFilterDrawable, true);
        autoAdjustHeight = array.getBoolean(R.styleable.ngRoundButton_autoAdjustHeight, true);
        // Tints any compound drawables with the normal or the disabled stroke color, chosen by the
        // current enabled state.
        filterDrawable(isEnabled());

        // getDimension returns a float, and the cast truncates it; for example, 4.7 pixels becomes
        // 4.
        radius = (int) array.getDimension(R.styleable.ngRoundButton_radius, radius);
        strokeWidth = (int) array.getDimension(R.styleable.ngRoundButton_strokeWidth, strokeWidth);

        array.recycle();
    }

    private void getDefaultAttrs() {
        normalSolidColor = getContext().getResources().getColor(R.color.white);
        normalStrokeColor = getContext().getResources().getColor(R.color.color_666666);
        normalTextColor = getContext().getResources().getColor(R.color.color_666666);

        pressSolidColor = getContext().getResources().getColor(R.color.color_eeeeee);
        pressStrokeColor = getContext().getResources().getColor(R.color.color_8c8c8c);
        pressTextColor = getContext().getResources().getColor(R.color.color_8c8c8c);

        disableSolidColor = getContext().getResources().getColor(R.color.white);
        disableStrokeColor = getContext().getResources().getColor(R.color.color_b2b2b2);
        disableTextColor = getContext().getResources().getColor(R.color.color_b2b2b2);
    }

    /**
     * Builds three rounded GradientDrawables and puts them in a StateListDrawable. That drawable
     * shows the first state set that matches, so pressed-and-enabled, not-pressed-and-enabled and
     * not-enabled together cover every case.
     */
    private void applyStyle() {
        StateListDrawable btnDrawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable pressDrawable = new GradientDrawable();
        GradientDrawable disableDrawable = new GradientDrawable();

        normalDrawable.setColor(normalSolidColor);
        if (normalStrokeColor != 0) normalDrawable.setStroke(strokeWidth, normalStrokeColor);
        normalDrawable.setCornerRadius(radius);

        pressDrawable.setColor(pressSolidColor);
        if (pressStrokeColor != 0) pressDrawable.setStroke(strokeWidth, pressStrokeColor);
        pressDrawable.setCornerRadius(radius);

        disableDrawable.setColor(disableSolidColor);
        if (normalStrokeColor != 0) disableDrawable.setStroke(strokeWidth, disableStrokeColor);
        disableDrawable.setCornerRadius(radius);

        btnDrawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressDrawable);

        btnDrawable.addState(new int[]{-android.R.attr.state_pressed,
                android.R.attr.state_enabled}, normalDrawable);

        btnDrawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);

        ViewBackgroundHelper.setBackground(this, btnDrawable);

        // Each row of states lines up with the color at the same index: row 0 is normal, row 1
        // pressed and row 2 disabled.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, // enabled, non pressed
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, // enabled, pressed
                new int[]{-android.R.attr.state_enabled},        //disabled
        };

        int[] colors = new int[]{
                normalTextColor,
                pressTextColor,
                disableTextColor};
        ColorStateList textColor = new ColorStateList(states, colors);
        setTextColor(textColor);
    }

    /**
     * A new style overwrites the colors and flags it defines. Missing colors become 0 and missing
     * flags become true, while a missing radius or stroke width keeps the current value.
     */
    public void setStyle(int style) {
        if (style != styleId) {
            styleId = style;
            TypedArray array = getContext().obtainStyledAttributes(styleId, R.styleable.ngRoundButton);
            paresAttrs(array);
            applyStyle();
        }
    }

    public void setRadius(int radius) {
        if (this.radius != radius) {
            this.radius = radius;
            applyStyle();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            applyStyle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (autoAdjustHeight && drawables.length == 4 && (drawables[0] != null || drawables[2] != null)) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int height = getContext().getResources().getDimensionPixelSize(R.dimen.size_34);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true only when the tint was applied, that is, when the flag is on and at least one
     * of the four compound drawables exists. SRC_IN keeps each drawable's shape and fills it
     * entirely with the chosen color.
     */
    private boolean filterDrawable(boolean enable) {
        if (!autoFilterDrawable) return false;

        if (getCompoundDrawables().length == 4
                && (getCompoundDrawables()[0] != null
                || getCompoundDrawables()[1] != null
                || getCompoundDrawables()[2] != null
                || getCompoundDrawables()[3] != null)) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(enable ? normalStrokeColor : disableStrokeColor, PorterDuff.Mode.SRC_IN);
            if (getCompoundDrawables()[0] != null)
                getCompoundDrawables()[0].setColorFilter(filter);
            if (getCompoundDrawables()[1] != null)
                getCompoundDrawables()[1].setColorFilter(filter);
            if (getCompoundDrawables()[2] != null)
                getCompoundDrawables()[2].setColorFilter(filter);
            if (getCompoundDrawables()[3] != null)
                getCompoundDrawables()[3].setColorFilter(filter);

            return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The new state is passed in directly because isEnabled still returns the old value until
        // the base class is updated.
        filterDrawable(enabled);
        super.setEnabled(enabled);
    }

    public void setAutoFilterDrawable(boolean autoFilterDrawable) {
        // Turning the flag off leaves the current tint on the drawables. Only turning it on tints
        // them again and redraws.
        if (this.autoFilterDrawable != autoFilterDrawable) {
            this.autoFilterDrawable = autoFilterDrawable;
            if (filterDrawable(isEnabled())) invalidate();
        }
    }

    public void setAutoAdjustHeight(boolean autoAdjustHeight) {
        this.autoAdjustHeight = autoAdjustHeight;
        // requestLayout makes onMeasure run again so the height rule is applied or dropped.
        requestLayout();
    }
}
