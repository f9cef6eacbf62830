/*
 * On tab selection, points the browser tab container at the core view of the fragment's currently
 * selected tab; the callback's position, tab and selected arguments are not used.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.ITabView;

class TabSelectedListener implements IMultiTabView.OnSelectedTabViewListener {
    final BrowserFragment fragment;

    TabSelectedListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(int position, ITabView tab, boolean selected) {
        fragment.mBrowserTabContainer.setCurrentWebView(fragment.currentSelected().getCoreView());
    }
}
