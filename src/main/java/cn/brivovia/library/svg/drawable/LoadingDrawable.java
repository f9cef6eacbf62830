/*
 * Draws a cached SVG element scaled to fit and centred in its bounds, and spins it while running.
 * start and stop toggle running and schedule this Runnable through the Drawable callback. Each run
 * invalidates and reschedules itself, and draw works out the angle from the elapsed uptime.
 */
package cn.brivovia.library.svg.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import cn.brivovia.library.svg.SvgElement;
import cn.brivovia.library.svg.node.SvgCache;

/**
 * 加载中图标：SvgCache 中 id 对应的元素，缩放到 bounds 内居中，运行时每 ROUND_TIME 毫秒转一圈
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {

    /**
     * One full turn takes 1200 ms; a 16 ms frame gives roughly 60 redraws a second.
     */
    static final long ROUND_TIME = 1200;
    static final long FRAME_TIME = 16;

    private final int svgId;
    private boolean running;
    private long startTime;

    public LoadingDrawable(int svgId) {
        this.svgId = svgId;
    }

    @Override
    public void draw(Canvas canvas) {
        SvgElement element = SvgCache.getOrCreate(svgId);
        Rect b = getBounds();
        // Nothing is drawn for a missing element, empty bounds or a zero size, which also keeps
        // the scale division below from dividing by zero.
        if (element == null || b.isEmpty() || element.getWidth() <= 0 || element.getHeight() <= 0) {
            return;
        }
        // The fit is uniform: bounds of 96x48 and an element of 24x24 give min(4, 2) = 2.
        float scale = Math.min((float) b.width() / element.getWidth(), (float) b.height() / element.getHeight());
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        if (running) {
            // The angle comes from elapsed time, so dropped frames do not slow the spin; 300 ms
            // after start it is 360*300/1200 = 90 degrees.
            canvas.rotate(360f * ((SystemClock.uptimeMillis() - startTime) % ROUND_TIME) / ROUND_TIME);
        }
        canvas.scale(scale, scale);
        // This is applied to the element first, so the element's centre lands on the bounds centre
        // and the rotation turns it about that point.
        canvas.translate(-element.getWidth() / 2f, -element.getHeight() / 2f);
        element.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        SvgElement element = SvgCache.getOrCreate(svgId);
        // -1 tells the framework there is no intrinsic size.
        return element == null ? -1 : element.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        SvgElement element = SvgCache.getOrCreate(svgId);
        return element == null ? -1 : element.getHeight();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        // scheduleSelf and invalidateSelf act through the attached Callback; without one, the
        // frames never advance.
        scheduleSelf(this, startTime + FRAME_TIME);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * 动画帧
     */
    @Override
    public void run() {
        // A frame posted before stop finds running false and ends the loop.
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_TIME);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
