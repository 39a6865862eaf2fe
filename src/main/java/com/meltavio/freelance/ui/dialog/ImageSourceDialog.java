/*
 * Offers two fixed image-source items, index 0 and 1, and passes the clicked index to the listener
 * from setOnClickListener, which must be set before the dialog is built.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;

public class ImageSourceDialog extends BaseAlertDialog {

    DialogInterface.OnClickListener listener;

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle("选择图片");
        String[] items = new String[]{"拍照","相册"};
        builder.setItems(items, listener);
    }
}
