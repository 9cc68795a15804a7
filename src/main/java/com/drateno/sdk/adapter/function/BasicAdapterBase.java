/*
 * Empty hooks a channel subclass overrides to follow the application, the main Activity and the
 * splash Activity through their lifecycles. A channel overrides only the hooks it needs. Those it
 * leaves alone do nothing.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** The lifecycle hooks that Yodo1PayHelper dispatches to a channel; each does nothing here. */
public class BasicAdapterBase {

    /**
     * Application-level hooks, given the Application object the process runs.
     */
    public void onApplicationCreate(Application application) {
    }

    public void onApplicationAttach(Application application, Context context) {
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    public void onApplicationLowMemory(Application application) {
    }

    /**
     * level is the trim level from the system's memory callback.
     */
    public void onApplicationTrimMemory(Application application, int level) {
    }

    /**
     * Hooks for the game's main Activity, each passed the Activity concerned.
     */
    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    /**
     * The request code, result code and Intent that were given to the Activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityBackPressed(Activity activity) {
    }

    /**
     * permissions and grantResults are parallel arrays, one result for each requested permission.
     */
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode,
                                                   String[] permissions, int[] grantResults) {
    }

    /**
     * The splash Activity has its own set of hooks, kept apart from the main Activity's.
     */
    public void onSplashCreate(Activity activity) {
    }

    public void onSplashStart(Activity activity) {
    }

    public void onSplashRestart(Activity activity) {
    }

    public void onSplashResume(Activity activity) {
    }

    public void onSplashPause(Activity activity) {
    }

    public void onSplashStop(Activity activity) {
    }

    public void onSplashDestroy(Activity activity) {
    }

    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
    }
}
