/*
 * The six Activity lifecycle steps an adapter can follow: create, which also gets the saved state
 * Bundle, then start, resume, pause, stop and destroy.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Bundle;

/** The Activity lifecycle notifications for network adapters. */
public interface Yodo1MasAdapterLifecycle {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
