package com.pelvinex.checkout;

import com.galtadex.R;

/**
 * The checkout SDK's resources, bundled with the app.
 */
public final class Resources {

    public static final class Layout {
        public static final int fingerprint_dialog_container = R.layout.fingerprint_dialog_container;
    }

    public static final class Ids {
        public static final int cancel_button = R.id.cancel_button;
        public static final int fingerprint_icon = R.id.fingerprint_icon;
        public static final int fingerprint_description = R.id.fingerprint_description;
        public static final int fingerprint_status = R.id.fingerprint_status;
    }

    public static final class Strings {
        public static final int vco_fingerprint_sign_in = R.string.vco_fingerprint_sign_in;
        public static final int vco_fingerprint_hint = R.string.vco_fingerprint_hint;
        public static final int vco_fingerprint_success = R.string.vco_fingerprint_success;
        public static final int vco_fingerprint_not_recognized = R.string.vco_fingerprint_not_recognized;
    }

    public static final class Colors {
        public static final int hint_color = R.color.hint_color;
        public static final int warning_color = R.color.warning_color;
        public static final int success_color = R.color.success_color;
    }

    public static final class Drawables {
        public static final int ic_fp_40px = R.drawable.ic_fp_40px;
        public static final int ic_fingerprint_error = R.drawable.ic_fingerprint_error;
        public static final int ic_fingerprint_success = R.drawable.ic_fingerprint_success;
    }
}
