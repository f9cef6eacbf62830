/*
 * Base fragment that inflates its layout once and returns that same root view on later
 * onCreateView calls. On first inflation it wires an optional toolbar, whose navigation button
 * triggers the fragment's back handling, and then calls afterCreated for subclass setup.
 * Subclasses supply the layout id and look up views with $.
 */
package cn.brivovia.uikit.framework;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.compat.ToolbarCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.game.assistant.R;
import com.selberix.framework.ui.BaseFragment;

public abstract class AGBaseFragment extends BaseFragment {

    private static final String TAG = "AGBaseFragment";

    public View mRootView;

    protected ToolbarCompat mToolbar;

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            initToolbar();
            afterCreated(savedInstanceState);
        } else {
            // A reused root may still be attached to its previous container; removing all of that
            // parent's children detaches it so it can be returned again.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return mRootView;
    }

    @LayoutRes
    protected abstract int getFragmentLayoutId();

    protected abstract void afterCreated(Bundle savedInstanceState);

    /**
     * Returns null before inflation or when the id is absent; the cast is unchecked, so a wrong
     * type only fails at the caller.
     */
    protected <T extends View> T $(int id) {
        View view = null;
        if (mRootView != null) {
            view = mRootView.findViewById(id);
        }
        return view != null ? (T) view : (T) null;
    }

    protected ToolbarCompat getActionBar() {
        return mToolbar;
    }

    protected void initToolbar() {
        mToolbar = $(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new BackClickListener(AGBaseFragment.this));
        }
    }
}
