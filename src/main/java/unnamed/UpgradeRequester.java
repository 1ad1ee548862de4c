package unnamed;

/**
 * Upgrade request task
 *
 */
public interface UpgradeRequester {

    /**
     * Upgrade callback
     *
     */
    interface UpgradeCallback {

        /**
         * Upgrade request successfully
         * 
         * @param updateInfo
         *            Release notice
         */
        void onResult(UpdateInfo updateInfo);

        /**
         * Upgrade request failed
         * 
         * @param errorCode
         *            Error code
         */
        void onFailure(int errorCode);
    }

    /**
     * Upgrade request
     * 
     * @param callback
     *            Upgrade request callback
     */
    void requestUpgrade(UpgradeCallback callback);
}
