package unnamed;

/**
 * One version check against the server; the outcome goes to the callback.
 */
public interface UpdateRequest {

    UpdateInfo startCheck();

    void setCallback(VersionCheckCallback callback);

    void setForceMode();
}
