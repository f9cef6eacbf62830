/*
 * Builds a single stroked outline in a 180 by 180 box and draws it onto a Canvas. The constructor
 * prepares a paint and a closed path of cubic segments and stores them as the one child. draw then
 * hands the Canvas passed as its first argument to each child in turn.
 */
package cn.brivovia.library.svg.icon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.brivovia.library.svg.SvgElement;
import cn.brivovia.library.svg.drawable.SvgDrawable;

/**
 * SVG图标加载中类
 */
public class LoadingPathIcon extends SvgElement {
    public LoadingPathIcon() {
        type = 4;
        width = 180;
        height = 180;
        // One slot, filled at index 0 by setChild at the end of the constructor; draw calls into
        // every element directly, so that slot must be filled before draw runs.
        children = new SvgDrawable[1];

        final Paint backgroundPaint = new Paint();
        setPaintFlags(backgroundPaint, 0x00000185);
        setPaintStyle(backgroundPaint, Paint.Style.STROKE);

        // Copying backgroundPaint carries over its flags and stroke style, so only colour, width,
        // cap and join need setting here.
        final Paint borderPaint = new Paint(backgroundPaint);
        setPaintColor(borderPaint, 0xfff67b29);
        setStrokeWidth(borderPaint, 8.0f);
        setStrokeCap(borderPaint, Paint.Cap.ROUND);
        setStrokeJoin(borderPaint, Paint.Join.ROUND);

        final Path mPath = new Path();
        // The path starts at (152.6, 91.8) and the last cubic ends at that same point, so
        // closePath only joins the two ends.
        moveTo(mPath, 152.6f, 91.8f);

        cubicTo(mPath, 152.1f, 90.8f, 151.2f, 90.1f, 150.1f, 89.7f);
        cubicTo(mPath, 150.1f, 90.0f, 150.1f, 90.4f, 150.1f, 90.7f);
        cubicTo(mPath, 150.1f, 132.5f, 115.8f, 165.9f, 74.1f, 165.9f);

        cubicTo(mPath, 68.4f, 165.9f, 52.1f, 164.5f, 51.3f, 153.7f);
        cubicTo(mPath, 50.5f, 142.9f, 66.3f, 145.1f, 67.7f, 143.1f);
        cubicTo(mPath, 55.0f, 138.8f, 29.7f, 121.9f, 29.7f, 90.7f);
        cubicTo(mPath, 29.7f, 90.6f, 29.7f, 90.5f, 29.7f, 90.4f);

        cubicTo(mPath, 28.6f, 90.4f, 27.7f, 90.8f, 27.2f, 91.8f);
        cubicTo(mPath, 25.7f, 94.8f, 18.7f, 95.0f, 21.2f, 85.9f);
        cubicTo(mPath, 23.2f, 78.6f, 29.0f, 75.7f, 32.3f, 74.5f);

        cubicTo(mPath, 35.1f, 65.8f, 40.1f, 57.9f, 46.7f, 51.5f);
        cubicTo(mPath, 44.9f, 48.2f, 43.8f, 44.5f, 43.8f, 40.5f);
        cubicTo(mPath, 43.8f, 27.9f, 54.3f, 17.7f, 67.2f, 17.7f);

        cubicTo(mPath, 77.9f, 17.7f, 86.9f, 24.7f, 89.7f, 34.2f);
        cubicTo(mPath, 89.8f, 34.2f, 89.9f, 34.2f, 90.0f, 34.2f);
        cubicTo(mPath, 90.1f, 34.2f, 90.2f, 34.2f, 90.3f, 34.2f);
        cubicTo(mPath, 93.1f, 24.7f, 102.1f, 17.7f, 112.8f, 17.7f);

        cubicTo(mPath, 125.7f, 17.7f, 136.2f, 27.9f, 136.2f, 40.5f);
        cubicTo(mPath, 136.2f, 44.5f, 135.2f, 48.2f, 133.3f, 51.5f);
        cubicTo(mPath, 139.9f, 57.9f, 144.9f, 65.8f, 147.7f, 74.5f);

        cubicTo(mPath, 151.1f, 75.7f, 156.8f, 78.5f, 158.8f, 85.8f);
        cubicTo(mPath, 161.3f, 95.1f, 154.1f, 94.8f, 152.6f, 91.8f);

        closePath(mPath);

        setChild(mPath, borderPaint, 0);
    }

    @Override
    public void draw(Object... objects) {

        Canvas canvas = (Canvas) objects[0];

        // Each element of children must be non-null, because draw is called on it with no further
        // check.
        if (children != null) {
            for (SvgDrawable svg : children) {
                svg.draw(canvas);
            }
        }

    }

}
