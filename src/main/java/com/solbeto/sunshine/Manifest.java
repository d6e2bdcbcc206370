/*
 * Declares one permission name as a string constant inside a nested class.
 */
package com.solbeto.sunshine;

/**
 * 极光所需权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.solbeto.sunshine.permission.JPUSH_MESSAGE";
    }
}
