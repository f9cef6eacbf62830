/*
 * A zero-size node with type 0. Its draw casts the first argument to Canvas and passes the Looper
 * from the second argument to attachLooper.
 */
package cn.brivovia.library.svg.node;

import android.graphics.Canvas;
import android.os.Looper;

import cn.brivovia.library.svg.SvgElement;

/**
 * 具备主循环的Svg 节点
 *
 */
public class LooperSvgNode extends SvgElement {
    public LooperSvgNode() {
        type = 0;
        width = 0;
        height = 0;
    }

    @Override
    public void draw(Object... objects) {
        Canvas canvas = (Canvas) objects[0];
        attachLooper((Looper) objects[1]);
    }
}
