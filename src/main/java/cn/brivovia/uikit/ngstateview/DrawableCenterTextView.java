/*
 * TextView that centers its text together with its left and right compound drawables. Before each
 * draw it adds the text width, the drawable widths and the drawable paddings. With a right
 * drawable it splits the spare width into equal left and right padding; with only a left drawable
 * it shifts the canvas instead.
 */
package cn.brivovia.uikit.ngstateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置drawableLeft、drawableRight之后文字无法居中，使用这个自定义TextView可以解这个问题，文字整体居中
 * Use this view with drawableLeft,drawableRight. Text centered.
 *
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 0 of the compound drawables is the left one and index 2 the right one; top and
        // bottom drawables are ignored.
        if (drawables != null && (drawables[0] != null || drawables[2] != null)) {
            int drawableWidth = 0;
            int drawablePadding = 0;
            float textWidth = getPaint().measureText(getText().toString());

            if (drawables[0] != null) {
                drawableWidth = drawables[0].getIntrinsicWidth();
                drawablePadding = getCompoundDrawablePadding();
            }

            if (drawables[2] != null) {
                drawableWidth += drawables[2].getIntrinsicWidth();
                drawablePadding += getCompoundDrawablePadding();
            }

            // Example: width 200, text 80, a left drawable of 20 and padding 8 give a body of 108
            // and a shareWidth of 46. With paddingLeft 10, the canvas moves right by 36.
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            if (getWidth() - bodyWidth > 0) {
                int shareWidth = (int) (getWidth() - bodyWidth) / 2;
                if (drawables[2] != null) {
                    // Padding is set only when it differs, because setPadding requests a new
                    // layout.
                    if (shareWidth != this.getPaddingLeft() || shareWidth != this.getPaddingRight()) {
                        this.setPadding(shareWidth, 0, shareWidth, 0);
                    }
                } else {
                    if (shareWidth - getPaddingLeft() > 0) {
                        canvas.translate(shareWidth-getPaddingLeft(), 0);
                    }
                }

            }
        }
        super.onDraw(canvas);
    }
}
