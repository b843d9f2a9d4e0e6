/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.aldarex;

/** Automatically generated manifest class. */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.aldarex.permission.C2D_MESSAGE";
    }
}
