/*
 * Asks for a people count in a text field, prefilled from setOldSize. The keyboard is shown when
 * the dialog appears and hidden on dismiss. Callers read the entered value through the getters, as
 * text or as a number.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.tool.InflaterUtils;

public class PeopleSizeDialog extends BaseAlertDialog {

    String oldSize;

    EditText editText;

    public void setOldSize(String oldSize) {
        this.oldSize = oldSize;
        // Also updates the field when the view already exists, so the call works before or after
        // building.
        if (editText != null && !TextUtils.isEmpty(oldSize)) {
            editText.setText(oldSize);
            editText.setSelection(oldSize.length());
        }
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_prople_size);
        editText = (EditText) view.findViewById(R.id.editText);
        if (!TextUtils.isEmpty(oldSize)) {
            editText.setText(oldSize);
            editText.setSelection(oldSize.length());
        }
        builder.setView(view);
        builder.setTitle(R.string.people_count);
        builder.setPositiveButton(getString(R.string.btn_sure), onPositiveListener);
        // A null listener means cancel only closes the dialog.
        builder.setNegativeButton(getString(R.string.btn_clear), null);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInputWindow(editText);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showInputWindow(editText);
            }
        });
    }

    public String getStringSize() {
        if (editText == null) {
            // Before the view is built there is no text, so both numeric getters return 0.
            return "";
        }
        CharSequence sequence = editText.getText();
        return sequence.toString();
    }

    public long getLongSize() {
        long ret = 0;
        String sizeValue = getStringSize();
        if (!TextUtils.isEmpty(sizeValue)) {
            try {
                ret = Long.parseLong(sizeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Empty or unparsable text gives 0, and so does a value outside the int range: "3000000000"
     * parses in getLongSize but throws here and yields 0. A leading minus parses, so "-5" returns
     * -5.
     */
    public int getIntSize() {
        int ret = 0;
        String sizeValue = getStringSize();
        if (!TextUtils.isEmpty(sizeValue)) {
            try {
                ret = Integer.parseInt(sizeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
