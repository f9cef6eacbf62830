/*
 * Keeps the browser's tab strip in step with the pager: when a page becomes selected, the fragment
 * selects the matching tab view, and scroll progress and scroll-state changes are ignored.
 */
package cn.brivovia.uikit.browser;

import android.support.v4.view.ViewPager;

class BrowserPageChangeListener implements ViewPager.OnPageChangeListener {
    final BrowserFragment fragment;

    BrowserPageChangeListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectTabView(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
