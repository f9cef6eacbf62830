/*
 * Click listener that forwards a view click, such as a toolbar navigation tap, to the fragment's
 * back handling.
 */
package cn.brivovia.uikit.framework;

import android.view.View;

/**
 * 返回按钮的点击监听
 *
 */
class BackClickListener implements View.OnClickListener {

    final AGBaseFragment fragment;

    BackClickListener(AGBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackPressed();
    }
}
