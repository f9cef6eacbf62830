/*
 * In-memory IMultiTabView that keeps its tabs in a list with one selected index and reports
 * selections to a single listener. Selecting or closing by instance goes through indexOf, so an
 * unknown tab reaches the index methods as -1 and they throw IndexOutOfBoundsException. Adding a
 * tab never moves selectedIndex and never notifies, so inserting before the selected tab changes
 * which tab the index points to. onDestroy finishes each tab but leaves them all in the list.
 */
package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TabViewManager implements IMultiTabView {


    ITabView.Factory tabViewFactory;
    /**
     * Starts at 0 even when the list is empty; currentSelected range-checks it and returns null in
     * that case.
     */
    int selectedIndex = 0;
    List<ITabView> tabViews = new ArrayList<>();
    OnSelectedTabViewListener selectedListener;
    BasePresenter presenter;

    @Override
    public void setTabViewFactory(ITabView.Factory factory) {
        this.tabViewFactory = factory;
    }

    @Override
    public ITabView.Factory getTabViewFactory() {
        return this.tabViewFactory;
    }

    @Override
    public ITabView currentSelected() {
        if (selectedIndex < 0 || selectedIndex >= tabViews.size()) {
            return null;
        } else {
            return tabViews.get(selectedIndex);
        }
    }


    @Override
    public void addTabView(ITabView tabView) {
        this.tabViews.add(tabView);
    }

    @Override
    public void addTabView(int index, ITabView tabView) {
        tabViews.add(index, tabView);
    }


    @Override
    public void selectTabView(int index) {
        int size = this.tabViews.size();
        if (index >= 0 && index < size) {
            this.selectedIndex = index;
            // The listener fires even when the index equals the current selection.
            if (selectedListener != null) selectedListener.onSelected(this.selectedIndex, tabViews.get(this.selectedIndex), true);
        } else {
            throw new IndexOutOfBoundsException("MultiTabView::selectTabView:Invalid index " + index + ", size is " + size);
        }
    }

    @Override
    public void selectTabView(ITabView tabView) {
        this.selectTabView(this.tabViews.indexOf(tabView));
    }

    @Override
    public void closeTabView(int index) {
        int size = this.tabViews.size();
        if (index >= 0 && index < size) {
            // Example: with four tabs and index 1 selected, closing index 0 keeps selectedIndex at
            // 1, which now points to the tab that was at index 2. With three tabs and index 2
            // selected, closing any tab clamps the selection to 1.
            this.tabViews.remove(index);
            // keep the selection on the last tab when it falls off the end
            if (this.selectedIndex >= this.tabViews.size()) {
                this.selectedIndex = this.tabViews.size() - 1;
            }

            // The listener is told of the selection after every close that leaves a tab, even
            // when it did not change.
            if (selectedListener != null && this.selectedIndex >= 0) selectedListener.onSelected(this.selectedIndex, tabViews.get(this.selectedIndex), true);
        } else {
            throw new IndexOutOfBoundsException("MultiTabView::closeTabView:Invalid index " + index + ", size is " + size);
        }
    }

    @Override
    public void closeTabView(ITabView tabView) {
        this.closeTabView(this.tabViews.indexOf(tabView));
    }

    @Override
    public void setOnSelectedTabViewListener(OnSelectedTabViewListener onSelectedTabViewListener) {
        this.selectedListener = onSelectedTabViewListener;
    }

    @Override
    public BasePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (this.tabViews != null) {
            for (ITabView tabView : this.tabViews) {
                if (tabView != null) {
                    // Tabs are finished in list order, and null entries are skipped.
                    tabView.finish();
                }
            }
        }

    }
}
