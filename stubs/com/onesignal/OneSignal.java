// Stand-in for OneSignal push messaging, which these machines cannot reach: it registers nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Registers nothing, unlike OneSignal.
         */
        public void init() {
        }
    }
}
