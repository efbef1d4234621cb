/*
 * Builds, but does not show, a confirmation dialog before an ad's app download; the caller must
 * call show(). Cancel has no listener, so it only dismisses the dialog.
 */
package com.tormevex.tbook.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.tormevex.sdk.nativeads.NativeResponse;

/**
 * Asks before an ad's app is downloaded; yes hands the click on to the ad.
 */
public class YqAppDownloadDialog {

    public static Dialog createDialog(final NativeResponse ad, Activity activity) {
        return new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否下载该应用？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Replays a click on what getQQBanner returns, so the ad's own click
                        // handling decides what happens next.
                        ad.getQQBanner().performClick();
                    }
                }).setNegativeButton("取消", null).create();
    }
}
