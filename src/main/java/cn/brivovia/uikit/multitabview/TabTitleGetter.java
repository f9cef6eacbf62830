/*
 * Supplies a page title; ViewPagerAdapter casts its data items to this type.
 */
package cn.brivovia.uikit.multitabview;

public interface TabTitleGetter {
    public String getTitle();
}
