/*
 * Reads the ads SDK's settings from the app's manifest meta-data and turns the init config JSON
 * into the Yodo1MasInitData model tree. Every meta-data getter goes through metaData, which
 * fetches the application's bundle on each call. A missing package or bundle counts as every key
 * missing, so the caller's default comes back. formatInitDataFromJson parses the JSON and hands it
 * to read, which fills public fields by reflection and recurses into nested objects and lists.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasInitData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/** The ads SDK's settings (manifest meta-data) and its init config parsing. */
public class Yodo1MasUtils {
    private static final String TAG = "[Yodo1MasUtils]";
    /**
     * Returned as is by getSdkVersion; it is not read from the build.
     */
    private static final String SDK_VERSION = "4.0.0";
    /** Meta-data: true for the Google-Play area build; this build is the CN area. */
    public static final String KEY_AREA_GP = "com.drateno.mas.AreaGP";
    /**
     * Meta-data key read by getSdkType, which falls back to "mas_cn" when it is absent.
     */
    public static final String KEY_SDK_TYPE = "com.drateno.mas.SdkType";

    /**
     * Gives null when the package lookup fails or when the app declares no meta-data at all.
     */
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(Context context, String key, String defaultValue) {
        Bundle data = metaData(context);
        // String.valueOf keeps non-text meta-data usable: a manifest integer 42 comes back as
        // "42".
        Object value = data == null ? null : data.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        Bundle data = metaData(context);
        // Bundle.getBoolean also returns the default when the value under the key isn't a Boolean.
        return data == null ? defaultValue : data.getBoolean(key, defaultValue);
    }

    public static boolean isAreaGP(Context context) {
        return getMetaData(context, KEY_AREA_GP, false);
    }

    public static boolean isDebug(Context context) {
        // Reads the debuggable flag from the application's own info, not from meta-data.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getSdkType(Context context) {
        return getMetaData(context, KEY_SDK_TYPE, "mas_cn");
    }

    public static String getSdkTypeDisplayName(Context context) {
        // With no area flag and no SdkType meta-data this gives "MAS CN (mas_cn)".
        return isAreaGP(context) ? "MAS Global (" + getSdkType(context) + ")" : "MAS CN (" + getSdkType(context) + ")";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppVersion(Context context) {
        try {
            // Null when the package can't be found, and also when no versionName is set.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAdmobId(Context context) {
        // The AdMob application id meta-data, or null when the manifest has none.
        return getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID", null);
    }

    /** The launcher Activity's class name, or the given Activity's when the app has none. */
    public static String getMainClassName(Activity activity) {
        // setPackage limits the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(launcher, 0);
        // If the app declares more than one launcher activity, the first one the package manager
        // lists is used.
        return found.isEmpty() ? activity.getClass().getName() : found.get(0).activityInfo.name;
    }

    /** The init config as the model classes, or null when it isn't one. */
    public static Yodo1MasInitData formatInitDataFromJson(Context context, String json, boolean isTestDevice,
                                                          boolean isUseTestData, String storeCode) {
        try {
            JSONObject object = new JSONObject(json);
            // Takes both a {"data": {...}} wrapper and a bare config object.
            JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
            Yodo1MasInitData initData = read(data, Yodo1MasInitData.class);
            // A config without init_config counts as not a config.
            return initData.init_config == null ? null : initData;
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "formatInitDataFromJson: " + e.getMessage());
            return null;
        }
    }

    /** Fills the public fields of a model class from the JSON object of the same keys. */
    private static <T> T read(JSONObject json, Class<T> type) throws ReflectiveOperationException, JSONException {
        // The model class needs a no-argument constructor that can be called from here; otherwise
        // the exception goes up to formatInitDataFromJson.
        T model = type.getDeclaredConstructor().newInstance();
        // getFields returns public fields only, including inherited ones, so non-public fields are
        // never filled.
        for (Field field : type.getFields()) {
            // An absent key or a JSON null leaves the field at its default value.
            if (!json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            Object value = json.opt(field.getName());
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) {
                // Any JSON value becomes its text, so 3 gives "3" and an object gives its JSON
                // string.
                field.set(model, String.valueOf(value));
            } else if (fieldType == int.class) {
                // org.json coerces here: "5" gives 5, and a value it can't convert gives 0;
                // likewise optDouble gives NaN and optBoolean gives false.
                field.setInt(model, json.optInt(field.getName()));
            } else if (fieldType == double.class) {
                field.setDouble(model, json.optDouble(field.getName()));
            } else if (fieldType == boolean.class) {
                field.setBoolean(model, json.optBoolean(field.getName()));
            } else if (fieldType == List.class && value instanceof JSONArray) {
                // The element class comes from the field's generic declaration, so a List<Foo>
                // field is filled with Foo models, one for each array element.
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                List<Object> items = new ArrayList<>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    items.add(read(array.getJSONObject(i), itemType));
                }
                field.set(model, items);
            } else if (value instanceof JSONObject) {
                // Nested objects are read recursively. Fields of other types, such as long, keep
                // their default.
                field.set(model, read((JSONObject) value, fieldType));
            }
        }
        return model;
    }
}
