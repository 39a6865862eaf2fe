/*
 * Shows a plain list of the strings given to setItems, with clicks going to the inherited
 * onItemListener; setItems must come before the dialog is built.
 */
package com.meltavio.freelance.ui.dialog;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;

public class ContextDialog extends BaseAlertDialog {

    String[] items;

    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setItems(items, onItemListener);
    }
}
