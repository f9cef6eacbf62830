/*
 * Payload passed from Environment.sendNotification to the receivers registered under its id. The
 * fields are public and mutable, and every receiver gets the same object.
 */
package com.selberix.framework.basic;

import android.os.Bundle;

/**
 * A notification sent to every INotify registered under its id. id and name hold the same value.
 */
public class Notification {

    public String id;

    public String name;

    public Bundle bundleData;

    public Notification(String id, Bundle bundleData) {
        this.id = id;
        this.name = id;
        this.bundleData = bundleData;
    }
}
