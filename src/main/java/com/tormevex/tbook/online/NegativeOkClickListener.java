/*
 * Implementers supply only onNegativeOk, and the default handle forwards the dialog's callback to
 * it.
 */
package com.tormevex.tbook.online;

import com.tormevex.base.view.SwDialog;

/**
 * A dialog's OK button.
 */
public interface NegativeOkClickListener extends SwDialog.DialogListener {

    void onNegativeOk();

    @Override
    default void handle() {
        onNegativeOk();
    }
}
