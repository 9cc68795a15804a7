/*
 * Connects Unity's Android player to the social SDK through static entry points that Unity calls
 * by name. Each entry point first checks, by reflection and only once, that the SDK class is on
 * the classpath. When the class is absent, it does nothing, or returns false or "". Authorize and
 * share give the SDK a callback that turns its result into a JSON envelope holding event_name and
 * event_data. That envelope is sent to the Unity object and method the caller named, through
 * UnitySendMessage.
 */
package com.drateno.social.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.drateno.social.Yodo1ShareContent;
import com.drateno.social.Yodo1SocialSDK;
import com.drateno.social.callback.Yodo1SocialCallback;
import com.drateno.social.enums.ShareContentType;
import com.drateno.social.enums.Yodo1SocialType;
import com.drateno.social.result.Yodo1SocialAuthorizeResult;
import com.drateno.social.result.Yodo1SocialResultBase;
import com.drateno.social.result.Yodo1SocialShareResult;
import com.drateno.social.utils.Yodo1ShareBitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Social {
    private static final String TAG = "[UnityYodo1Social]";

    /**
     * The Context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public static void UnitySocialInit(Context activity) {
        if (!checkYodo1Social()) {
            return;
        }
        Yodo1SocialSDK.initialize((Activity) activity);
    }

    /**
     * Passes activity results to the SDK unchanged, and does nothing when the SDK class is absent.
     */
    public static void UnityOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (!checkYodo1Social()) {
            return;
        }
        Yodo1SocialSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Class.forName runs only on the first call, and later calls return the cached isExist. A
     * missing class throws ClassNotFoundException, which is caught and printed, so cls stays null
     * and isExist is false from then on.
     */
    private static boolean checkYodo1Social() {
        if (isChecked) return isExist;
        Class<?> cls = null;
        try {
            cls = Class.forName("com.drateno.social.Yodo1SocialSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
        isChecked = true;
        isExist = cls != null;
        return isExist;
    }

    /**
     * Once isChecked is true, isExist holds the cached answer of the class lookup.
     */
    private static boolean isChecked;
    private static boolean isExist;

    // Authorize

    public static void UnitySocialAuthorize(Context activity, int type, final String obj, final String method) {
        if (!checkYodo1Social()) {
            return;
        }
        // Any index other than SinaWeibo's gives null, which is handed to the SDK as is.
        Yodo1SocialType socialType = getYodo1SocialType(type);
        Yodo1SocialSDK.authorize((Activity) activity, socialType, new Yodo1SocialCallback() {
            @Override
            public void didReceiveYodo1SocialResult(Yodo1SocialResultBase result) {
                if (result == null) return;
                // A result of any other type is dropped, and no message reaches Unity.
                if (!(result instanceof Yodo1SocialAuthorizeResult)) return;
                Yodo1SocialAuthorizeResult authorizeResult = (Yodo1SocialAuthorizeResult) result;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", authorizeResult.socialType.getIndex());
                    jsonObject.put("status", authorizeResult.statusCode.getValue());
                    jsonObject.put("follow", authorizeResult.isFollow);

                    if (authorizeResult.error != null) {
                        JSONObject error = new JSONObject();
                        error.put("code", authorizeResult.error.errorCode);
                        error.put("message", authorizeResult.error.errorMsg);
                        jsonObject.put("error", error);
                    }

                    // user_info is always added, even when empty. Each string is put only when
                    // non-empty, and expires_in only when positive. For example, a token with
                    // expirationTime 0 yields user_info holding access_token but no expires_in.
                    JSONObject user_info = new JSONObject();
                    String userID = authorizeResult.userID;
                    if (!TextUtils.isEmpty(userID)) {
                        user_info.put("user_id", userID);
                    }
                    String access_token = authorizeResult.accessToken;
                    if (!TextUtils.isEmpty(access_token)) {
                        user_info.put("access_token", access_token);
                    }
                    long expires_in = authorizeResult.expirationTime;
                    if (expires_in > 0) {
                        user_info.put("expires_in", expires_in);
                    }
                    String refresh_token = authorizeResult.refreshToken;
                    if (!TextUtils.isEmpty(refresh_token)) {
                        user_info.put("refresh_token", refresh_token);
                    }

                    jsonObject.put("user_info", user_info);
                    // The envelope is
                    // {"event_name":"event_authorize_result","event_data":{type,status,follow,error?,user_info}}.
                    JSONObject resultData = new JSONObject();
                    resultData.put("event_name", "event_authorize_result");
                    resultData.put("event_data", jsonObject);

                    // Sends the JSON string to the method named by method on the Unity GameObject
                    // named obj. If JSON building fails, the exception is only printed and nothing
                    // is sent.
                    UnityPlayer.UnitySendMessage(obj, method, resultData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean UnitySocialIsAppInstalled(Context activity, int type) {
        if (!checkYodo1Social()) {
            return false;
        }
        Yodo1SocialType socialType = getYodo1SocialType(type);
        return Yodo1SocialSDK.isAppInstalled((Activity) activity, socialType);
    }

    /**
     * Only the SinaWeibo index is mapped, so every other integer returns null.
     */
    private static Yodo1SocialType getYodo1SocialType(int type) {
        Yodo1SocialType socialType = null;
        if (Yodo1SocialType.SinaWeibo.getIndex() == type) {
            socialType = Yodo1SocialType.SinaWeibo;
        }
        return socialType;
    }

    // setDebug

    public static void UnitySocialSetDebugLog(boolean debug) {
        if (!checkYodo1Social()) {
            return;
        }
        Yodo1SocialSDK.setDebugLog(debug);
    }

    /**
     * Returns "" when the SDK class is absent, so Unity always receives a string.
     */
    public static String UnitySocialGetSdkVersion() {
        if (!checkYodo1Social()) {
            return "";
        }
        return Yodo1SocialSDK.getSdkVersion();
    }

    // share

    public static void UnitySharer(Context activity, String param, final String obj, final String method) {
        if (!checkYodo1Social()) {
            return;
        }
        try {
            // param must hold every key read below with the right type. A missing key or wrong
            // type throws JSONException, which is caught at the end, so the share never starts and
            // no result is sent to Unity.
            JSONObject jsonObject = new JSONObject(param);
            int shareType = jsonObject.getInt("shareType");
            Yodo1ShareContent shareContent = new Yodo1ShareContent();

            int contentType = jsonObject.getInt("contentType");
            // contentType is used as an ordinal into ShareContentType.values(), so 0 selects the
            // first constant. A value outside the array throws ArrayIndexOutOfBoundsException,
            // which the JSONException catch does not cover.
            shareContent.setContentType(ShareContentType.values()[contentType]);
            shareContent.setContentTitle(jsonObject.getString("contentTitle"));
            shareContent.setContentText(jsonObject.getString("contentText"));
            // 多媒体文件使用绝对路径
            shareContent.setContentImage(BitmapFactory.decodeFile(jsonObject.getString("contentImage")));
            shareContent.setContentUrl(jsonObject.getString("contentUrl"));

            // 资源文件使用文件名
            shareContent.setQrLogo(Yodo1ShareBitmapUtils.getImageFromAssetsFile(activity, jsonObject.getString("qrLogo")));
            shareContent.setQrText(jsonObject.getString("qrText"));
            // gameLogo, like qrLogo, is a file name looked up in the app's assets rather than an
            // absolute path.
            shareContent.setGameLogo(Yodo1ShareBitmapUtils.getImageFromAssetsFile(activity, jsonObject.getString("gameLogo")));

            // 是否是合成分享
            shareContent.setComposite(jsonObject.getBoolean("composite"));

            // shareType is passed to the SDK as the raw integer from param, with no mapping step.
            Yodo1SocialSDK.sharer((Activity) activity, shareType, shareContent, new Yodo1SocialCallback() {
                @Override
                public void didReceiveYodo1SocialResult(Yodo1SocialResultBase result) {
                    if (result == null) return;
                    if (!(result instanceof Yodo1SocialShareResult)) return;
                    Yodo1SocialShareResult shareResult = (Yodo1SocialShareResult) result;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // shareType and status are each added only when non-null, so event_data
                        // can be an empty object.
                        if (null != shareResult.shareType) {
                            jsonObject.put("shareType", shareResult.shareType.getValue());
                        }
                        if (null != shareResult.statusCode) {
                            jsonObject.put("status", shareResult.statusCode.getValue());
                        }
                        JSONObject resultObj = new JSONObject();
                        // The share envelope has the same shape as the authorize one, but with
                        // event_name set to event_share_result.
                        resultObj.put("event_name", "event_share_result");
                        resultObj.put("event_data", jsonObject);
                        UnityPlayer.UnitySendMessage(obj, method, resultObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // This catch handles only parsing errors in param; errors in the callback are caught
            // inside the callback itself.
            e.printStackTrace();
        }
    }
}
