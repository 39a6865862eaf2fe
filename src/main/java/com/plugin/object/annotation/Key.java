/*
 * Runtime-retained field annotation naming a key column, with a default value and an auto flag
 * defaulting to true.
 */
package com.plugin.object.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Key {

    String name();

    String defaultValue() default "";

    boolean auto() default true;

}
