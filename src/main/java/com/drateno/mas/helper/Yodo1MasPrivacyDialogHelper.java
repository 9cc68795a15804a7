/*
 * Singleton that shows a non-cancelable age prompt on the UI thread and hands the entered age to a
 * callback. The dialog stays open until a positive whole number is entered, so the callback fires
 * at most once per dialog and only with an age above 0.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;

/** A plain dialog that asks the player's age, with the agreement and privacy links. */
class Yodo1MasPrivacyDialogHelper {
    private static final Yodo1MasPrivacyDialogHelper INSTANCE = new Yodo1MasPrivacyDialogHelper();

    interface Yodo1MasPrivacyCallback {
        void onResult(int age);
    }

    static Yodo1MasPrivacyDialogHelper getInstance() {
        return INSTANCE;
    }

    void showPrivacyDialog(final Activity activity, int age, String userAgreementUrl, String privacyPolicyUrl,
                           Yodo1MasUserPrivacyConfig config, final Yodo1MasPrivacyCallback callback) {
        activity.runOnUiThread(() -> {
            final EditText ageInput = new EditText(activity);
            ageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            ageInput.setHint("Age");
            // A known age is prefilled; 0 or less leaves the field empty with its hint.
            if (age > 0) {
                ageInput.setText(String.valueOf(age));
            }
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("How old are you?")
                    .setMessage("User Agreement: " + userAgreementUrl + "\nPrivacy Policy: " + privacyPolicyUrl)
                    .setView(ageInput)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                int entered;
                try {
                    entered = Integer.parseInt(ageInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Empty text or a number too large for int is treated as 0 and so is rejected
                    // below.
                    entered = 0;
                }
                if (entered > 0) {
                    dialog.dismiss();
                    callback.onResult(entered);
                }
            });
        });
    }
}
