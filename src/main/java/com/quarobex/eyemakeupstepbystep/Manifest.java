/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.quarobex.eyemakeupstepbystep;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quarobex.eyemakeupstepbystep.permission.C2D_MESSAGE"; //$NON-NLS-1$
    }
}
