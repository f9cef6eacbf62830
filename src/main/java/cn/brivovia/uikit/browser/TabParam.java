/*
 * Holds one tab's title and URL and carries them in a Bundle under the title and url keys, or in a
 * Parcel. writeToParcel and the Parcel constructor handle title then url, so the two orders must
 * stay the same.
 */
package cn.brivovia.uikit.browser;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.uikit.multitabview.TabTitleGetter;

public class TabParam implements Parcelable, TabTitleGetter {
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    public String title;
    public String url;

    public TabParam() {

    }

    public TabParam(String url) {
        this.url = url;
    }

    public TabParam(String title, String url) {
        this.title = title;
        this.url = url;
    }


    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    public Bundle toBundle() {
        Bundle parameters = new Bundle();
        parameters.putString(TITLE_KEY, title);
        parameters.putString(URL_KEY, url);
        return parameters;
    }


    public static final Creator<TabParam> CREATOR = new TabParamCreator();

    /**
     * Reads in the same order writeToParcel writes; changing one without the other swaps the
     * fields.
     */
    protected TabParam(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }
}
