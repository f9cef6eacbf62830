/*
 * A tab that wraps one core view of type V and has a title. finish releases the tab, and Factory
 * builds a tab from a context, an index and an argument Bundle.
 */
package cn.brivovia.uikit.multitabview;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.library.mvp.BaseView;

/**
 * V the type of the tab's core view
 *
 */
public interface ITabView<V> extends BaseView {

    void setTitle(String title);

    String getTitle();

    V getCoreView();

    void finish();

    public interface Factory<V extends ITabView> {

        V create(Context context, int index, Bundle args);
    }
}
