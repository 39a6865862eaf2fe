/*
 * Stub backend server (stand-in for the app's server, which can't be had): marks a handler method
 * `JsonObject name(Call call)` as the answer to one path under /openapi/.
 */
package stubserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface Api {

    /** Path relative to /openapi/, e.g. "user/login.json". */
    String value();

    /** Without a live session the server answers 530 and the method is not called. */
    boolean login() default false;
}
