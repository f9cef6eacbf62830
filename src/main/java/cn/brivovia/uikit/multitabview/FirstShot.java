/*
 * Per-position check; in ViewPagerAdapter a true answer stops further calls.
 */
package cn.brivovia.uikit.multitabview;

public interface FirstShot {
    boolean shouldShot(int pos);
}
