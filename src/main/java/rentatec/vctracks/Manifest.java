package rentatec.vctracks;

/**
 * Holds the app's map permission name as a compile-time string constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "rentatec.vctracks.permission.MAPS_RECEIVE";
    }
}
