/*
 * Minimal ITabView that only holds a core view and a title. It has no presenter, reports itself
 * inactive and ignores setPresenter. After finish, getCoreView returns null.
 */
package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BasePresenter;

public class SimpleTabView<V> implements ITabView<V> {

    V coreView;
    String title;

    public SimpleTabView(V coreView) {
        this.coreView = coreView;
    }



    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public V getCoreView() {
        return coreView;
    }

    @Override
    public void finish() {
        this.coreView = null;
    }
}
