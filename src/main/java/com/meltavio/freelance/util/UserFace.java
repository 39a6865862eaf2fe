/*
 * Contract for objects that set themselves up from a User through init.
 */
package com.meltavio.freelance.util;

import com.meltavio.freelance.domain.User;

public interface UserFace {
    public void init(User user);
}
