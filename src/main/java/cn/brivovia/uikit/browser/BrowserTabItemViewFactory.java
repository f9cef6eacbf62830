/*
 * Builds each tab's page on demand. The tab's parameters come from the TabParam at that adapter
 * position, the fragment's tab factory creates the BrowserTab, and the fragment registers it
 * before the view goes back to the multi-tab container.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.os.Bundle;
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
        // The adapter item at this position must be a TabParam, or this cast throws.
        Bundle args = ((TabParam) adapter.getItem(position)).toBundle();
        // the page's own parameters come with the bundle the browser page was opened with
        args.putString("params", fragment.getBundleArguments().getString("params"));
        BrowserTab browser = fragment.getTabViewFactory().create(context, position, args);
        fragment.addTabView(browser);
        return browser;
    }
}
