/*
 * Constructing it creates one SyncConvHandler and one GroupNickSyncHandler and keeps no reference
 * to either.
 */
package unnamed;

public final class SyncHandlerRegistry {

    public SyncHandlerRegistry() {
        new SyncConvHandler();
        new GroupNickSyncHandler();
    }
}
