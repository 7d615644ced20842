package com.belvilio.telegram;

/**
 * Holds the app's custom permission names.
 */
public final class Manifest {
    /**
     * Definitions for permissions
     */
    public static final class permission {
        /**
         * C2D_MESSAGE permission scoped to this package name
         */
        public static final String C2D_MESSAGE = "com.belvilio.telegram" + ".permission" + ".C2D_MESSAGE";
    }
}
