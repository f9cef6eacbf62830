/*
 * Holds one path with the paint that draws it; the constructor keeps both references, and draw
 * paints the path onto the given canvas.
 */
package cn.brivovia.library.svg.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 一条路径及其画笔
 */
public class SvgDrawable {

    private final Path path;
    private final Paint paint;

    public SvgDrawable(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
