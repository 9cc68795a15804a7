package com.drateno.suit.app.unity;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int drateno_games_config = 2131034112;
    }

    public static final class string {
        private string() {
        }

        public static final int drateno_google_appid = 2131099657;
    }
}
