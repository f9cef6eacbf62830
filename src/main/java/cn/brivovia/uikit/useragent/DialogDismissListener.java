/*
 * Dialog dismiss listener with an empty callback, so dismissing triggers nothing further.
 */
package cn.brivovia.uikit.useragent;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
