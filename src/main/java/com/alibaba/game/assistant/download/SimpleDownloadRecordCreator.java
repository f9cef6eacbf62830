/*
 * Parcelable creator that rebuilds SimpleDownloadRecord objects from a Parcel. The overridden
 * methods delegate to createRecord, which calls the Parcel constructor, and to newRecordArray for
 * sized arrays.
 */
package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleDownloadRecordCreator implements Parcelable.Creator<SimpleDownloadRecord> {
        @Override
        public SimpleDownloadRecord createFromParcel(Parcel source) {
            return createRecord(source);
        }

        @Override
        public SimpleDownloadRecord[] newArray(int size) {
            return newRecordArray(size);
        }

        public SimpleDownloadRecord createRecord(Parcel source) {
            return new SimpleDownloadRecord(source);
        }

        public SimpleDownloadRecord[] newRecordArray(int size) {
            return new SimpleDownloadRecord[size];
        }
    }
