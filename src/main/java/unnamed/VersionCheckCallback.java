package unnamed;

public interface VersionCheckCallback {

    /**
     * Code 0 with the offered version, or an error code with null.
     */
    void onCheckFinished(UpdateInfo info, int code);
}
