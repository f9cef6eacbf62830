/*
 * Parcelable creator for TabParam. The untyped Creator methods delegate to typed helpers, which
 * rebuild one TabParam from a Parcel or allocate an empty array of the requested size.
 */
package cn.brivovia.uikit.browser;

import android.os.Parcel;
import android.os.Parcelable;

final class TabParamCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createTabParam(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newTabParamArray(size);
    }

    public TabParam createTabParam(Parcel parcel) {
        return new TabParam(parcel);
    }

    public TabParam[] newTabParamArray(int size) {
        return new TabParam[size];
    }
}
