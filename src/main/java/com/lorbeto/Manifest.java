/*
 * Holds a permission name string as a public constant for other code to reference.
 */
package com.lorbeto;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lorbeto.sample.permission.C2D_MESSAGE";
    }
}
