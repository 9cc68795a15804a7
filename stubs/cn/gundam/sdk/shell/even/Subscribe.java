/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here). Not the
 * real SDK: it lets the UC channel adapters run under Robolectric. See README, "Stand-ins".
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
