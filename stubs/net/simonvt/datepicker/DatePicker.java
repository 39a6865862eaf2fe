// Stand-in for simonvt's android-datepicker (not served by any registry): a backport of the
// platform date picker, so this one hands everything on to android.widget.DatePicker.
package net.simonvt.datepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }
}
