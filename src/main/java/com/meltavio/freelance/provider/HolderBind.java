/*
 * Contract by which a holder fills its views from one item.
 */
package com.meltavio.freelance.provider;

public interface HolderBind<T> {

    void onBindViewHolder(T t);
}
