/*
 * Abstract base for generated vector elements. Subclasses fill the children array with path and
 * paint pairs through setChild, using the small Paint and Path helpers while building. They
 * implement draw with varargs whose first entry is a Canvas. width and height give the viewport
 * size that LoadingDrawable scales from.
 */
package cn.brivovia.library.svg;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Looper;

import cn.brivovia.library.svg.drawable.SvgDrawable;

/**
 * SVG 元素：在 width x height 的视口内由若干路径组成，draw 的参数由各子类约定（第一个总是 Canvas）
 */
public abstract class SvgElement {

    protected int type;
    protected int width;
    protected int height;
    /**
     * The subclass must allocate this before calling setChild, with one slot per path.
     */
    protected SvgDrawable[] children;
    protected Rect bounds;
    protected int originX;
    protected int originY;
    protected Looper looper;

    public abstract void draw(Object... objects);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * setFlags replaces all flags at once, so any wanted flag such as antialiasing must be part of
     * flags.
     */
    protected void setPaintFlags(Paint paint, int flags) {
        paint.setFlags(flags);
    }

    protected void setPaintStyle(Paint paint, Paint.Style style) {
        paint.setStyle(style);
    }

    protected void setPaintColor(Paint paint, int color) {
        paint.setColor(color);
    }

    protected void setStrokeWidth(Paint paint, float width) {
        paint.setStrokeWidth(width);
    }

    protected void setStrokeCap(Paint paint, Paint.Cap cap) {
        paint.setStrokeCap(cap);
    }

    protected void setStrokeJoin(Paint paint, Paint.Join join) {
        paint.setStrokeJoin(join);
    }

    protected void moveTo(Path path, float x, float y) {
        path.moveTo(x, y);
    }

    protected void cubicTo(Path path, float x1, float y1, float x2, float y2, float x3, float y3) {
        path.cubicTo(x1, y1, x2, y2, x3, y3);
    }

    protected void closePath(Path path) {
        path.close();
    }

    protected void setChild(Path path, Paint paint, int index) {
        // index must be below children.length, or ArrayIndexOutOfBoundsException is thrown.
        children[index] = new SvgDrawable(path, paint);
    }

    /**
     * 记下驱动本元素的 Looper
     */
    protected void attachLooper(Looper looper) {
        this.looper = looper;
    }

    /**
     * dst 取 src 平移 (originX, originY) 后的位置
     */
    protected void alignBounds(Rect src, Rect dst, int originX, int originY) {
        // For example, src (0,0,10,10) with origin (5,3) gives dst (5,3,15,13); src itself is not
        // changed.
        dst.set(src.left + originX, src.top + originY, src.right + originX, src.bottom + originY);
    }

    /**
     * 清空 rect；返回清空后是否仍有面积
     */
    public boolean clearBounds(Rect rect) {
        rect.setEmpty();
        return !rect.isEmpty();
    }
}
