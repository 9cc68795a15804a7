/*
 * Runs on the UI thread through runOnUiThread from the help button. It builds a fresh
 * CertificationFragment carrying the flag, has the activity show it, then updates the header for
 * the same flag.
 */
package com.drateno.anti.view;

import android.os.Bundle;

/** Selects the view for a flag: shows its fragment and sets the header. */
class SelectViewRunnable implements Runnable {
    private final Yodo1CertificationActivity activity;
    private final int flag;

    SelectViewRunnable(Yodo1CertificationActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        CertificationFragment fragment = new CertificationFragment();
        Bundle args = new Bundle();
        args.putInt(CertificationFragment.ARG_FLAG, flag);
        fragment.setArguments(args);
        // The third argument is true for every flag other than HOME_FLAG.
        Yodo1CertificationActivity.showFragment(activity, fragment, flag != Yodo1CertificationActivity.HOME_FLAG);
        activity.setHomeLayout(flag);
    }
}
