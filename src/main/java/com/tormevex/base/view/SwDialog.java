/*
 * Keeps the builder from construction. Each show attaches both buttons and displays a new dialog,
 * which AlertDialog closes after either click. The listeners are read at click time, not when show
 * is called, so they may be set before or after show.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with OK and cancel; each button runs its listener, if any, and closes the dialog.
 */
public class SwDialog {

    public interface DialogListener {
        void handle();
    }

    private final AlertDialog.Builder builder;
    private DialogListener okListener;
    private DialogListener cancelListener;

    public SwDialog(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public void setOkListener(DialogListener listener) {
        okListener = listener;
    }

    public void setCancelListener(DialogListener listener) {
        cancelListener = listener;
    }

    public void show() {
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A button with no listener just closes the dialog.
                if (okListener != null) {
                    okListener.handle();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.handle();
                }
            }
        });
        // Closing with the back key runs neither listener, since no cancel listener is set on the
        // builder.
        builder.show();
    }
}
