/*
 * Wraps the TabParam list stored in a Bundle under TAB_PARAM_KEY; the private constructor makes
 * fromBundle the only way to build one.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class TabParamList {

    public final static String TAB_PARAM_KEY = "tabParam";

    private ArrayList<TabParam> tabs;

    private TabParamList() {
    }

    public ArrayList<TabParam> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        // A missing list counts as zero tabs here, while getTabs still returns null.
        return tabs == null ? 0 : tabs.size();
    }

    public static TabParamList fromBundle(@NonNull Bundle bundle) {
        TabParamList params = new TabParamList();
        params.tabs = bundle.getParcelableArrayList(TAB_PARAM_KEY);
        return params;
    }

}
