/*
 * Holds two permission name strings as compile-time constants inside a nested permission class.
 */
package com.privelor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.privelor.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.privelor.view.permission.MAPS_RECEIVE";
    }
}
