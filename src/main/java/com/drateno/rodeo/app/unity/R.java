package com.drateno.rodeo.app.unity;

public final class R {
    private R() {
    }

    public final static class xml {
        public static final int network_security_config = 2131230720;
        public static final int drateno_backup_rules = 2131230721;

        private xml() {
        }
    }
}
