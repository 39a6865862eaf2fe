/*
 * Contract for objects that set themselves up from a BaseFragment through init.
 */
package com.meltavio.freelance.util;

import com.meltavio.framework.app.BaseFragment;

public interface FragmentFace {
    void init(BaseFragment fragment);
}
