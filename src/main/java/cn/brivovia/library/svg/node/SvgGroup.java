/*
 * A zero-size group that draws each of its children onto the Canvas passed first. It starts with
 * an empty array, so draw does nothing until children is replaced.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;

import cn.brivovia.library.svg.SvgElement;
import cn.brivovia.library.svg.drawable.SvgDrawable;

/**
 * SVG 组类
 *
 */
public class SvgGroup extends SvgElement {

    public SvgGroup() {
        type = 4;
        width = 0;
        height = 0;
        children = new SvgDrawable[0];
    }

    @Override
    public void draw(Object... objects) {
        Canvas canvas = (Canvas) objects[0];
        if (children != null) {
            for (SvgDrawable svg : children) {
                svg.draw(canvas);
            }
        }
    }
}
