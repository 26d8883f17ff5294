/*
 * Exposes a single permission name as a nested string constant.
 */
package com.WelvaVik;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.iqrainternational.permission.C2D_MESSAGE";
    }
}
