package unnamed;

/**
 * Hooks run after a user profile is converted from its IDL model. Nothing in the app keeps a
 * profile copy that has to follow, so they have no work to do.
 */
public class ProfileSyncHelper {

    /** A UserProfileObject was built from a UserProfileModel. */
    public static void sync() {
    }

    /** A UserProfileExtensionObject was built from a model that carried a profile. */
    public static void onProfileConverted() {
    }
}
