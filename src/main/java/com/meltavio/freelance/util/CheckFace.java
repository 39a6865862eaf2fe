/*
 * Contract for a check that reports whether a given View passes.
 */
package com.meltavio.freelance.util;

import android.view.View;

public interface CheckFace {
    boolean checkValue(View target);
}
