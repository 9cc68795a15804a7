/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga;

import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {
    private static final NGAdManager MANAGER = new NGAdManager();
    private static volatile boolean initialised;

    public interface Callback {
        void success();

        void fail(int errorCode, String message);
    }

    /** An empty app id fails. */
    public static void init(Context context, NGAdConfig config, Callback callback) {
        if (TextUtils.isEmpty(config.getAppId())) {
            callback.fail(1001, "app id is empty");
            return;
        }
        initialised = true;
        callback.success();
    }

    public static void start(Callback callback) {
        if (initialised) {
            callback.success();
        } else {
            callback.fail(1002, "not initialised");
        }
    }

    public static NGAdManager getAdManager() {
        return MANAGER;
    }
}
