/*
 * A dialog fragment that only keeps the module entry passed to setModuleEntry.
 */
package com.selberix.framework.ui;

import android.support.v4.app.DialogFragment;

import com.selberix.framework.module.IModuleEntry;

public class BaseDialogFragment extends DialogFragment {

    private IModuleEntry moduleEntry;

    public void setModuleEntry(IModuleEntry entry) {
        moduleEntry = entry;
    }
}
