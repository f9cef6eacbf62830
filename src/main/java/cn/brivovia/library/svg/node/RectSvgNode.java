/*
 * A zero-size node that keeps its own Rect. When drawn, it aligns that Rect against the Rect given
 * as the third argument, using originX and originY, and then attaches the Looper from the second
 * argument.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.brivovia.library.svg.SvgElement;

/**
 * 矩形类节点
 *
 */
public class RectSvgNode extends SvgElement {
    public RectSvgNode() {
        type = 3;
        width = 0;
        height = 0;
        bounds = new Rect();
    }

    @Override
    public void draw(Object... objects) {
        Canvas canvas = (Canvas) objects[0];

        Looper looper = (Looper) objects[1];

        alignBounds(
                (Rect) objects[2],
                bounds,
                originX,
                originY
        );

        attachLooper(looper);
    }

    @Override
    public boolean clearBounds(@NonNull Rect rect) {
        // Zeroes all four edges of the caller's rect in place.
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;
        return (rect.left | rect.top | rect.right | rect.bottom) != 0;
    }
}
