/*
 * Holds the app's custom permission name as a constant string.
 */
package jp.co.evvatec.mimikaki2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.evvatec.mimikaki2.permission.C2D_MESSAGE"
                ;
    }
}
