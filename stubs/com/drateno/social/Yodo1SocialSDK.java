/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drateno.social.callback.Yodo1SocialCallback;
import com.drateno.social.enums.Yodo1SocialType;
import com.drateno.social.result.Yodo1SocialAuthorizeResult;
import com.drateno.social.result.Yodo1SocialResultBase;
import com.drateno.social.result.Yodo1SocialShareResult;

import java.util.UUID;

public class Yodo1SocialSDK {
    private static final String TAG = "Yodo1SocialSDK";
    private static boolean debugLog;

    public static void initialize(Activity activity) {
        log("initialize " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    /** Signs the player in on the platform; a null platform answers a failure. */
    public static void authorize(Activity activity, Yodo1SocialType type, Yodo1SocialCallback callback) {
        Yodo1SocialAuthorizeResult result = new Yodo1SocialAuthorizeResult();
        result.socialType = type;
        if (type == null) {
            result.socialType = Yodo1SocialType.SinaWeibo;
            result.statusCode = Yodo1SocialResultBase.StatusCode.Failed;
            result.error = new Yodo1SocialAuthorizeResult.Error();
            result.error.errorCode = -1;
            result.error.errorMsg = "unknown platform";
        } else {
            result.statusCode = Yodo1SocialResultBase.StatusCode.Success;
            result.userID = UUID.randomUUID().toString();
            result.accessToken = UUID.randomUUID().toString();
            result.refreshToken = UUID.randomUUID().toString();
            result.expirationTime = 7200;
        }
        callback.didReceiveYodo1SocialResult(result);
    }

    public static boolean isAppInstalled(Activity activity, Yodo1SocialType type) {
        if (type == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(type.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Unlike the real SDK, this stub shows nothing to the player and ignores the content. It
     * always reports Success, echoing shareType back in the result.
     */
    public static void sharer(Activity activity, int shareType, Yodo1ShareContent content,
                              Yodo1SocialCallback callback) {
        log("share " + shareType + " " + content);
        Yodo1SocialShareResult result = new Yodo1SocialShareResult();
        result.shareType = new Yodo1SocialShareResult.ShareType(shareType);
        result.statusCode = Yodo1SocialResultBase.StatusCode.Success;
        callback.didReceiveYodo1SocialResult(result);
    }

    private static void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
