/*
 * Presenter that binds itself to the tab view when constructed. On start it installs a listener
 * that starts each selected tab's own presenter.
 */
package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BasePresenter;

public class MultiTabPresenter implements BasePresenter {
    IMultiTabView tabView;

    public MultiTabPresenter(IMultiTabView tabView) {
        this.tabView = tabView;
        this.tabView.setPresenter(this);

    }

    @Override
    public void start() {
        tabView.setOnSelectedTabViewListener(new PresenterTabListener(this));
    }
}
