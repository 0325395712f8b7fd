package com.fenvenix.howmuch.update.choiceexpert;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to leave the appraiser choice without ordering; leaving closes the screen.
 */
public class CancelOrderDialog {
    private final Activity activity;

    public CancelOrderDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("取消后该鉴定将不会被受理，确定取消订单吗？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.setResult(10000);
                        activity.finish();
                    }
                }).setPositiveButton("继续选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
