/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package ef.secretimage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ef.secretimage.permission.C2D_MESSAGE";
    }
}
