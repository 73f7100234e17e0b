/*
 * Holds this app's custom permission name as a string constant.
 */
package com.eldefen;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.eldefen.permission.JPUSH_MESSAGE";
    }
}
