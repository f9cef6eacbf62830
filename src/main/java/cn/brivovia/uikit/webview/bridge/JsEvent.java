/*
 * A page event carried between components as a Parcelable inside a Notification's Bundle, named
 * "type" in the page's JSON through fastjson. Its three strings travel in one fixed order, name,
 * data, id, which the Parcel form depends on.
 */
package cn.brivovia.uikit.webview.bridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.uikit.webview.event.JsEventCenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.selberix.framework.basic.Notification;

/**
 * An event for the pages: its type (name), its data, and the id the page registered it with. In
 * the page's JSON the name is "type": {"type":"keyboardEvent","id":"7"}.
 */
public class JsEvent implements Parcelable {

    @JSONField(name = "type")
    public String name;
    public String data;
    public String id;

    public JsEvent() {
    }

    protected JsEvent(Parcel in) {
        name = in.readString();
        data = in.readString();
        id = in.readString();
    }

    public String getData() {
        return data;
    }

    /**
     * The notification that every web view's JsEventCenter receives.
     */
    public Notification buildNotification() {
        Bundle bundle = new Bundle();
        // "JsEvent" is the key a receiver must use to take the event back out of the bundle.
        bundle.putParcelable("JsEvent", this);
        return new Notification(JsEventCenter.TAG, bundle);
    }

    @Override
    public int describeContents() {
        // 0: the event holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay name, data, id to match the Parcel constructor; changing only one
        // side mixes up the fields.
        dest.writeString(name);
        dest.writeString(data);
        dest.writeString(id);
    }

    public static final Creator<JsEvent> CREATOR = new Creator<JsEvent>() {
        @Override
        public JsEvent createFromParcel(Parcel in) {
            return new JsEvent(in);
        }

        @Override
        public JsEvent[] newArray(int size) {
            return new JsEvent[size];
        }
    };
}
