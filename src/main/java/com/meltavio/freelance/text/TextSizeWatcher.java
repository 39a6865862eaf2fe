/*
 * Switches an EditText between two text sizes as the user types. The field uses the textSize_mid
 * dimension while it is empty and textSize_max once it holds any text.
 */
package com.meltavio.freelance.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

import com.meltavio.freelance.R;

public class TextSizeWatcher implements TextWatcher {

    private Context context;
    private EditText editText;

    public TextSizeWatcher(EditText editText) {
        this.editText = editText;
        this.context = editText.getContext();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText != null) {
            if (s.length() == 0) {
                // getDimension returns pixels, hence COMPLEX_UNIT_PX. The size is chosen afresh on
                // each change, so clearing the field goes back to the mid size.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context, false));
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context, true));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private static float getTextSize(Context context, boolean value) {
        // With no context the size is 18, which onTextChanged applies as pixels.
        if (context == null) {
            return 18;
        }
        return value ? context.getResources().getDimension(R.dimen.textSize_max) : context.getResources().getDimension(R.dimen.textSize_mid);
    }
}
