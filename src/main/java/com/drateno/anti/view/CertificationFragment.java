/*
 * Inflates one of two layouts of the certification screen, chosen by the flag argument. The home
 * layout gets its buttons wired: help swaps in the help view through SelectViewRunnable, and
 * submit passes AntiAddictionHelper.certify's action to the owning activity's notifyCallback.
 */
package com.drateno.anti.view;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.helper.AntiAddictionHelper;

/**
 * A view of the certification screen: flag 0 is the certification itself (name, ID number,
 * submit, help), flag 3 the help text.
 */
public class CertificationFragment extends Fragment {
    static final String ARG_FLAG = "flag";
    static final int HELP_FLAG = 3;

    /**
     * bindHome reads this for ids, strings and callbacks, so it must be set before the home view
     * is created.
     */
    Yodo1CertificationActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments, or any flag other than 3, give the home layout.
        boolean help = getArguments() != null && getArguments().getInt(ARG_FLAG) == HELP_FLAG;
        int layout = RR.layout(inflater.getContext(),
                help ? "drateno_anti_certification_help" : "drateno_anti_certification_home");
        View view = inflater.inflate(layout, container, false);
        if (!help) {
            bindHome(view);
        }
        return view;
    }

    private void bindHome(final View view) {
        final EditText name = view.findViewById(RR.id(activity, "realname_et_name"));
        final EditText idNumber = view.findViewById(RR.id(activity, "realname_et_idnumber"));
        final TextView message = view.findViewById(RR.id(activity, "realname_tv_message"));
        view.findViewById(RR.id(activity, "realname_btn_help")).setOnClickListener(
                v -> activity.runOnUiThread(new SelectViewRunnable(activity, HELP_FLAG)));
        view.findViewById(RR.id(activity, "realname_btn_submit")).setOnClickListener(v -> {
            String nameText = name.getText().toString().trim();
            String idText = idNumber.getText().toString().trim();
            // If either field is empty after trimming, a message is shown and certify is not
            // called.
            if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(idText)) {
                message.setText(RR.string(activity, "drateno_minors_view_realname_empty"));
                return;
            }
            // Format checks are left to certify, where an invalid number yields EndGame.
            activity.notifyCallback(AntiAddictionHelper.getInstance().certify(nameText, idText));
        });
    }
}
