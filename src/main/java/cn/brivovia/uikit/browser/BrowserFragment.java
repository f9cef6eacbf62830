/*
 * Fragment that shows a set of web pages as swipeable tabs inside MainActivity. On creation it
 * reads a tab list from its arguments and builds a ViewPager-based container holding one page per
 * non-null tab entry. It then registers a page-change listener, plus a tab-selection listener when
 * there is a single tab. Every multi-tab operation (factory, selection, adding, closing,
 * presenter) is forwarded to a TabViewManager, which must be created before anything else because
 * the setup steps already call into it. The back key first walks back through the selected tab's
 * page history and falls through to the base fragment only when that tab cannot go back.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.brivovia.library.mvp.BasePresenter;
import cn.brivovia.library.mvp.adapter.ListDataAdapter;
import cn.brivovia.uikit.framework.AGBaseFragment;
import cn.brivovia.uikit.multitabview.IMultiTabView;
import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.multitabview.ViewPagerAdapter;
import cn.brivovia.uikit.multitabview.TabViewManager;
import cn.brivovia.uikit.toast.NGToast;

import com.alibaba.game.assistant.MainActivity;
import com.alibaba.game.assistant.R;

import java.util.List;

/**
 * 支持浏览器
 */
public class BrowserFragment extends AGBaseFragment implements IMultiTabView<BrowserTab> {
    IMultiTabView<BrowserTab> mMultiTabView;

    /**
     * 浏览器的Tab页面集合
     */
    TabParamList mBrowserParam;
    BrowserTabContainer mBrowserTabContainer;

    @Override
    public Class getHostActivity() {
        return MainActivity.class;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_base_root_layout;
    }

    @Override
    protected void afterCreated(Bundle savedInstanceState) {
        // Created first because initBrowserFrame and setPresenter both delegate to this manager
        // and would hit a null field otherwise.
        mMultiTabView = new TabViewManager();
        initBrowserFrame(getBundleArguments());
        setPresenter(new BrowserTabAdapter(BrowserFragment.this));
    }

    /**
     * Copies the parsed tab entries into a list adapter and skips null entries, so a null tab list
     * yields an empty pager. The same data adapter feeds both the pager and the item view factory,
     * keeping pages and tab views in step.
     */
    protected ViewPagerAdapter createAdapter() {
        ListDataAdapter<TabParam> viewPagerDataAdapter = new ListDataAdapter<>();
        List<TabParam> tabs = mBrowserParam.getTabs();
        if (tabs != null) {
            for (TabParam param : tabs) {
                if (param != null) {
                    viewPagerDataAdapter.addItem(param);
                }
            }
        }

        return new ViewPagerAdapter<>(viewPagerDataAdapter, new BrowserTabItemViewFactory(this, viewPagerDataAdapter));
    }

    protected void initBrowserFrame(Bundle bundle) {
        mBrowserParam = TabParamList.fromBundle(bundle);
        setTabViewFactory(new BrowserTabFactory());
        FrameLayout container = $(R.id.fragment_content_container);
        // Without the layout's content container no pager is built, and mBrowserTabContainer stays
        // null.
        if (container != null) {
            mBrowserTabContainer = new BrowserTabContainer(getContext());
            mBrowserTabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.addView(mBrowserTabContainer);
            mBrowserTabContainer.setAdapter(createAdapter());
            mBrowserTabContainer.addOnPageChangeListener(new BrowserPageChangeListener(this));

            if (mBrowserParam.getTabCount() > 0) {
                // The tab-selection listener is registered only when exactly one tab exists; with
                // zero tabs an error toast is shown instead.
                if (mBrowserParam.getTabCount() <= 1) {
                    setOnSelectedTabViewListener(new TabSelectedListener(this));
                }
            } else {
                NGToast.showText("[程序出小差]请尝试刷新页面或关闭重启");
            }
        }
    }

    @Override
    public void setTabViewFactory(ITabView.Factory<BrowserTab> factory) {
        mMultiTabView.setTabViewFactory(factory);
    }

    @Override
    public ITabView.Factory<BrowserTab> getTabViewFactory() {
        return mMultiTabView.getTabViewFactory();
    }

    @Override
    public BrowserTab currentSelected() {
        return mMultiTabView.currentSelected();
    }

    @Override
    public void addTabView(ITabView tab) {
        mMultiTabView.addTabView(tab);
    }

    @Override
    public void addTabView(int location, ITabView tab) {
        mMultiTabView.addTabView(location, tab);
    }

    @Override
    public void selectTabView(int location) {
        mMultiTabView.selectTabView(location);
    }

    @Override
    public void selectTabView(ITabView tab) {
        mMultiTabView.selectTabView(tab);
    }

    @Override
    public void closeTabView(int location) {
        mMultiTabView.closeTabView(location);
    }

    @Override
    public void closeTabView(ITabView tab) {
        mMultiTabView.closeTabView(tab);
    }

    @Override
    public void setOnSelectedTabViewListener(IMultiTabView.OnSelectedTabViewListener l) {
        mMultiTabView.setOnSelectedTabViewListener(l);
    }

    @Override
    public BasePresenter getPresenter() {
        return mMultiTabView.getPresenter();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mMultiTabView.setPresenter(presenter);
    }

    /**
     * Counts as active while the fragment is added to its activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onDestroy() {
        // Detaches the pager and its tab views before the tab manager is destroyed.
        FrameLayout container = $(R.id.fragment_content_container);
        if (container != null) {
            container.removeAllViews();
        }
        if (mMultiTabView != null) {
            mMultiTabView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The selected tab's page history is used first, and true is returned when the tab
        // consumed the key; otherwise the base fragment decides.
        BrowserTab tab = currentSelected();
        boolean isHandle = false;
        if (tab != null) {
            if (tab.canGoBack()) {
                tab.goBack();
                isHandle = true;
            }
        }

        if (!isHandle) {
            return super.onBackPressed();
        } else {
            return isHandle;
        }
    }
}
