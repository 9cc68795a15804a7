package com.drateno.social.app.unity;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int facebook_app_id = 2131099654;

        public static final int facebook_client_token = 2131099655;
    }
}
