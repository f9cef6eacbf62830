/*
 * MVP view contract for a set of tabs. Tabs are added at the end or at a position, selected or
 * closed by index or by instance, and one listener hears about selections. A factory of type V can
 * be stored for building tabs, and onDestroy releases them.
 */
package cn.brivovia.uikit.multitabview;

import cn.brivovia.library.mvp.BaseView;

public interface IMultiTabView<V extends ITabView> extends BaseView {

    void setTabViewFactory(ITabView.Factory<V> factory);

    ITabView.Factory<V> getTabViewFactory();

    V currentSelected();

    void addTabView(ITabView tabView);

    void addTabView(int index, ITabView tabView);

    void selectTabView(int index);

    void selectTabView(ITabView tabView);

    void closeTabView(int index);

    void closeTabView(ITabView tabView);


    void onDestroy();

    void setOnSelectedTabViewListener(OnSelectedTabViewListener onSelectedTabViewListener);

    public interface OnSelectedTabViewListener {

        void onSelected(int pos, ITabView tabView, boolean notify);
    }

}
