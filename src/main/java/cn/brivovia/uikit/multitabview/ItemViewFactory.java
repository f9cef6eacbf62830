/*
 * Builds the page View for a given pager position when asked.
 */
package cn.brivovia.uikit.multitabview;

import android.content.Context;
import android.view.View;

public interface ItemViewFactory {
    public View getItemView(Context context, int position);
}
