/*
 * Parcelable creator that rebuilds InstallStatItem objects from a Parcel. createFromParcel and
 * newArray forward to createItem, which calls the Parcel constructor, and to newItemArray.
 */
package com.alibaba.game.assistant.download;

import android.os.Parcel;
import android.os.Parcelable;

final class InstallStatItemCreator implements Parcelable.Creator<InstallStatItem> {
        public InstallStatItem createItem(Parcel source) {
            return new InstallStatItem(source);
        }

        public InstallStatItem[] newItemArray(int size) {
            return new InstallStatItem[size];
        }

        @Override
        public InstallStatItem createFromParcel(Parcel parcel) {
            return createItem(parcel);
        }

        @Override
        public InstallStatItem[] newArray(int size) {
            return newItemArray(size);
        }
    }
