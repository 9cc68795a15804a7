/*
 * Gives lazily created, process-wide access to an ad interface and forwards string messages both
 * to Unity and to one optional Java callback. The static map classes caches three entries: the
 * proxy under "mas", whether Unity messaging works under "isUnity", and the debug flag under
 * "log". mas() builds the proxy once. sendMessage stops calling Unity after its first failure.
 * Both log methods print only when the cached debug flag is true.
 */
package com.drateno.mas.bridge.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.drateno.android.sdk.Yodo1SampleMas;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.mas.bridge.open.Yodo1MasInterface;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class Yodo1MasAdapter {
    /**
     * Shared cache keyed by fixed strings. Values are of mixed types and are cast on read, so each
     * key must always hold the same value type.
     */
    final static ConcurrentHashMap<String, Object> classes = new ConcurrentHashMap<>();
    private static IYodo1CallBack messageCallback = null;

    /**
     * Loads the named class by reflection and falls back to Yodo1SampleMas when that class is
     * absent. The instance is wrapped in a dynamic proxy of Yodo1MasInterface and cached, so later
     * calls return the same proxy.
     */
    public static Yodo1MasInterface mas() {
        Yodo1MasInterface mas = (Yodo1MasInterface) classes.get("mas");
        if (null == mas) {
            Class cls = null;
            try {
                cls = Class.forName("com.drateno.advert.unity.UnityYodo1Advertising");
            } catch (Exception e) {
                log(e);
                cls = Yodo1SampleMas.class;
            }
            Yodo1MasInterface yodo1Mas = null;
            try {
                yodo1Mas = (Yodo1MasInterface) cls.newInstance();
            } catch (Exception e) {
                log(e);
            }

            mas = (Yodo1MasInterface) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{Yodo1MasInterface.class}, new UtilsInvocationHandler.MasInvocationHandler(yodo1Mas));
            classes.put("mas", mas);
        }
        return mas;
    }

    public static void sendMessage(String gameObject, String methodName, String param) {
        Boolean isOpenUnityMessage = (Boolean) classes.get("isUnity");
        log("drateno-games-sdk sendMessage: method:" + methodName + " obj:" + gameObject + "  param:" + param + "  isUnity:" + isOpenUnityMessage);
        // null means no send has been tried yet. Once a send throws, false is cached and Unity is
        // skipped for the rest of the process.
        if (null == isOpenUnityMessage || isOpenUnityMessage) {
            try {
                if (!TextUtils.isEmpty(gameObject) && !TextUtils.isEmpty(methodName)) {
                    UnityPlayer.UnitySendMessage(gameObject, methodName, param);
                    classes.put("isUnity", true);
                } else {
                    log("\n\n\n\n\n");
                }
            } catch (Throwable e) {
                classes.put("isUnity", false);
                log(e);
            }
        }
        // The field is read into a local once, so the null check and the call use the same
        // callback even if setCallback runs in between.
        IYodo1CallBack callback = messageCallback;
        if (null != callback) {
            callback.callBackParameter(gameObject, methodName, param);
        }
    }

    public static void setCallback(IYodo1CallBack messageCallback) {
        Yodo1MasAdapter.messageCallback = messageCallback;
    }

    public static void log(Throwable e) {
        Boolean isDebug = (Boolean) classes.get("log");
        // The flag comes from YLog once and is then cached. If that lookup throws, debug logging
        // defaults to on.
        if (null == isDebug) {
            try {
                isDebug = YLog.isOnDebug();
            } catch (Throwable throwable) {
                isDebug = true;
            }
            classes.put("log", isDebug);
        }
        if (isDebug) {
            Log.e("drateno-games-sdk", "exception", e);
        }
    }

    public static void log(String msg) {
        Boolean isDebug = (Boolean) classes.get("log");
        if (null == isDebug) {
            try {
                isDebug = YLog.isOnDebug();
            } catch (Throwable throwable) {
                isDebug = true;
            }
            classes.put("log", isDebug);
        }
        if (isDebug) {
            Log.e("drateno-games-sdk", msg);
        }
    }

}
