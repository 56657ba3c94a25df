/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package ifet.activities;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE="ifet.activities.permission.C2D_MESSAGE";
    }
}
