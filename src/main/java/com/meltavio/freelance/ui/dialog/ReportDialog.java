/*
 * Shows a report dialog with one text field whose trimmed content is read back through getOpinion.
 * initBuilder builds the view and wires the listeners, and initByDialog disables the positive
 * button so an empty report cannot be sent. A text watcher re-enables the button once the field
 * holds any non-whitespace character. The soft keyboard is shown when the dialog appears and
 * hidden when it is dismissed.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.tool.InflaterUtils;

public class ReportDialog extends BaseAlertDialog {
    EditText editText;
    Button buttonPositive;

    /**
     * Trims the text, so input of only spaces yields an empty string; editText is only assigned in
     * initBuilder, so calling this before then throws a NullPointerException.
     */
    public String getOpinion() {
        return editText.getText().toString().trim();
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.report));
        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_treasure_report);
        editText = (EditText) view.findViewById(R.id.editText_problem);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of the trim, "  " keeps the button disabled while " a " enables it.
                if (s.toString().trim().length() == 0) {
                    buttonPositive.setEnabled(false);
                } else {
                    buttonPositive.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.report), onPositiveListener);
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

    @Override
    protected void initByDialog(AlertDialog dialog) throws Exception {
        super.initByDialog(dialog);
        // The button exists only once the dialog has been created, which is why it is fetched here
        // rather than in initBuilder.
        buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setEnabled(false);
    }
}
