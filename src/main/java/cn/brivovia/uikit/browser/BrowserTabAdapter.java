/*
 * Tab adapter that adds nothing of its own; it only hands the given tab view to the multi-tab
 * presenter.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.MultiTabPresenter;

public class BrowserTabAdapter extends MultiTabPresenter {

    public BrowserTabAdapter(IMultiTabView multiTabView) {
        super(multiTabView);
    }
}
