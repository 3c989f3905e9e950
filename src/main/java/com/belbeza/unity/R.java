package com.belbeza.unity;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int default_web_client_id = 2131689535;
        public static final int firebase_database_url = 2131689541;
        public static final int gcm_defaultSenderId = 2131689543;
        public static final int google_api_key = 2131689544;
        public static final int google_app_id = 2131689545;
        public static final int google_crash_reporting_api_key = 2131689546;
        public static final int google_storage_bucket = 2131689547;
        public static final int project_id = 2131689629;
        
        private string() { }
    }

    public static final class drawable {
        public static final int ic_gcm_notification = 2131165311;
        
        private drawable() { }
    }
}
