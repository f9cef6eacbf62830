package cn.brivovia.uikit.browser;

import android.content.Context;
import android.view.View;

import cn.brivovia.library.mvp.adapter.ListDataAdapter;
import cn.brivovia.uikit.multitabview.ItemViewFactory;

class BrowserTabItemViewFactory implements ItemViewFactory {
    final BrowserFragment fragment;
    final ListDataAdapter adapter;

    BrowserTabItemViewFactory(BrowserFragment fragment, ListDataAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public View getItemView(Context context, int position) {
        BrowserTab browser = (BrowserTab) fragment.getTabViewFactory().create(context, position, ((TabParam) adapter.getItem(position)).toBundle());
        fragment.addTabView(browser);
        return browser;
    }
}
