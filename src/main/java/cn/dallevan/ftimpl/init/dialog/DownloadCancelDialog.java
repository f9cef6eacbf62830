/*
 * Wraps a themed Dialog that asks whether to keep downloading or cancel, built from a layout that
 * RHelper looks up by name. Each setter returns this, so calls can be chained before the caller
 * shows getDialog(). Both button handlers dismiss the dialog before calling the caller's listener.
 * The back key is routed to the continue listener with a null view, so continue listeners must
 * accept a null argument.
 */
package cn.dallevan.ftimpl.init.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;

public class DownloadCancelDialog {

    /**
     * Package-private and assigned only at the end of the constructor; every handler dismisses
     * through this field.
     */
    Dialog dialog;
    private FrameLayout contentView;

    public DownloadCancelDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutID = RHelper.getLayout("flysdk_update_download_cancel");

        // The dialog is cancelable, so the back key closes it even if setContinueListener is never
        // called, while touches outside it do not.
        Dialog dialog = new Dialog(activity, RHelper.getStyle("fly_sdk_dialog_theme"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // Inflated with no parent. The layout's root must be a FrameLayout, or the cast fails.
        contentView = (FrameLayout)inflater.inflate(layoutID,null);
        dialog.setContentView(contentView);

        this.dialog = dialog;
    }

    public DownloadCancelDialog setContinueListener(final View.OnClickListener listener){
        Button btn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });

        //系统返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key is handled, so the listener fires once per
                // press. Returning true stops the dialog's default cancel, and other keys return
                // false to keep their default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    dialog.dismiss();
                    listener.onClick(null);
                    return true;
                }
                return false;
            }
        });

        return this;
    }

    public DownloadCancelDialog setCancelListener(final View.OnClickListener listener){
        Button btn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });

        return this;
    }

    public DownloadCancelDialog setMessageRes(int resId){
        TextView msgTv = (TextView)contentView.findViewById(RHelper.getId("flysdk_download_cancel_msg"));
        // resId goes through RHelper.getRawId before setText, the same mapping used by
        // setContinueText and setCancelText.
        int textRes = RHelper.getRawId(resId);

        msgTv.setText(textRes);
        return this;
    }

    public DownloadCancelDialog setContinueText(int resId){
        Button btn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_continue"));

        int textRes = RHelper.getRawId(resId);
        btn.setText(textRes);
        return this;
    }

    public DownloadCancelDialog setCancelText(int resId){
        Button btn = (Button)contentView.findViewById(RHelper.getId("flysdk_download_cancel_dialog_cancel"));

        int textRes = RHelper.getRawId(resId);
        btn.setText(textRes);
        return this;
    }

    public Dialog getDialog(){
        return dialog;
    }
}
