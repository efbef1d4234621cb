/*
 * Shows the names in the list's order. A tap hands its index and the name at that index in items
 * to the listener; with no listener set, the tap just closes the dialog.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list of choices; a tap hands its index and name to the listener and closes the dialog.
 */
public class SwListDialog {

    public interface ItemListener {
        void click(int index, String name);
    }

    private final Context context;
    private final List<String> items;
    private ItemListener itemListener;

    public SwListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show() {
        // The names are copied to an array when shown, but the click reads items again, so items
        // must not change while the dialog is open.
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (itemListener != null) {
                            itemListener.click(which, items.get(which));
                        }
                    }
                }).show();
    }
}
