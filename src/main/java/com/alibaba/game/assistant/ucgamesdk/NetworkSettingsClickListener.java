/*
 * Handles the only button of the no-network dialog by opening the system settings screen. It
 * starts that screen from the manager's activity with request code 0.
 */
package com.alibaba.game.assistant.ucgamesdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
    final UCSdkManager manager;

    NetworkSettingsClickListener(UCSdkManager manager){
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        manager.activity.startActivityForResult(intent, 0);
    }
}
