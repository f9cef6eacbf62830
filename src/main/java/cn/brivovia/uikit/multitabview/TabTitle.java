/*
 * TabTitleGetter that returns the fixed title given at construction.
 */
package cn.brivovia.uikit.multitabview;

public class TabTitle implements TabTitleGetter {
    String title;

    public TabTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
