/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here). Not the
 * real SDK: it lets the UC channel adapters run under Robolectric. See README, "Stand-ins".
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
