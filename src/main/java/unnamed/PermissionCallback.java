package unnamed;

/**
 * Answer to a permission rationale: the user agreed to be asked, or refused.
 */
public interface PermissionCallback {

    void onAllowed();

    void onDenied();
}
