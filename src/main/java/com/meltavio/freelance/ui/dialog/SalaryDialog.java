/*
 * Lets the user enter an expected pay amount beside a unit label, and refuses amounts above 1000.
 * setUnit and setSalary may be called before the view exists; their values are stored and applied
 * in initBuilder. The text watcher and initByDialog apply one rule: text longer than three
 * characters that parses to more than 1000 shows the warning and disables the positive button. The
 * keyboard's action key works like the positive button whenever that button is enabled.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.tool.InflaterUtils;

public class SalaryDialog extends BaseAlertDialog {


    private EditText editText;
    private TextView textViewMsg;
    private Button buttonPositive;
    private String unit;
    private TextView textViewUnit;
    private String salary;

    /**
     * Returns 0 when the field is not yet inflated, or when its trimmed text is empty or not a
     * number, so callers cannot tell an entry of 0 from no valid entry.
     */
    public double getExpectPay() {
        double value = 0;
        if (editText != null) {
            try {
                String string = editText.getText().toString().trim();
                value = Double.parseDouble(string);

            } catch (NumberFormatException e) {
                e.printStackTrace();

            }

        }
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        if (textViewUnit != null) {
            textViewUnit.setText(unit);
        }
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.salary));
        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_salary);
        editText = (EditText) view.findViewById(R.id.editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean disable = false;
                // Texts of three characters or fewer skip parsing and stay allowed. For example,
                // "999" is accepted without a check, "1500" parses to 1500 and disables the
                // button, and "999.5" parses to 999.5 and enables it.
                if (s.length() > 3) {
                    double value = getExpectPay();
                    if (value > 1000) {
                        textViewMsg.setVisibility(View.VISIBLE);
                        // buttonPositive is only set in initByDialog, so edits made before then,
                        // such as setText(salary) below, skip the button and rely on
                        // initByDialog's own check.
                        if (buttonPositive != null) buttonPositive.setEnabled(false);
                        disable = true;
                    }
                }
                if (!disable){
                    textViewMsg.setVisibility(View.INVISIBLE);
                    if (buttonPositive != null) buttonPositive.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textViewUnit = (TextView) view.findViewById(R.id.textView_unit);
        textViewMsg = (TextView) view.findViewById(R.id.textView_msg);
        // Preloads the stored amount and places the cursor at its end.
        if (!TextUtils.isEmpty(salary)) {
            editText.setText(salary);
            editText.setSelection(salary.length());
        }
        if (!TextUtils.isEmpty(unit)) {
            textViewUnit.setText(unit);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false without acting keeps the dialog open while the amount is over
                // the limit.
                if (buttonPositive != null && !buttonPositive.isEnabled()) {
                    return false;
                }
                if (onPositiveListener != null){
                    // Runs the same listener the positive button uses, then dismisses the dialog
                    // itself because no button was clicked.
                    onPositiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                return false;
            }
        });
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.btn_sure), onPositiveListener);
        builder.setNegativeButton(getString(R.string.btn_clear), onNegativeListener);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInputWindow(editText);
            }
        });
    }

    @Override
    protected void initByDialog(AlertDialog dialog) throws Exception {
        super.initByDialog(dialog);
        buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Repeats the watcher's rule for the preloaded salary; for example, a stored "2000" starts
        // with the button disabled.
        buttonPositive.setEnabled(!(editText.length() > 3 && getExpectPay() > 1000));
    }
}
