/*
 * Fans out sync events to registered WKSyncStatusListener objects through one lazily created,
 * process-wide instance. onSyncReceive notifies listeners at once, but only for models whose
 * AuthModelChecker attachment count is 0 or 2. The public onSyncProcessed notifies nobody
 * directly: it hooks a processor onto the ack merger, and listeners hear about the event only
 * after the ack succeeds or fails. Both paths build one SyncPushObject per event and share it
 * across all listeners. In debug mode, a callback that runs longer than MAX_DURATION throws.
 */
package com.alibaba.wukong.sync;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.auth.AuthModelChecker;
import com.alibaba.wukong.auth.SyncAckMerger;
import com.alibaba.wukong.auth.SyncBundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncStatusNotifier {
    /**
     * Per-callback time limit in milliseconds, compared against SystemClock.elapsedRealtime
     * differences and enforced only in debug mode.
     */
    private static final long MAX_DURATION = 500;
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile SyncStatusNotifier sInstance;
    /**
     * A copy-on-write list lets listeners register or unregister while a notification loop
     * iterates; each loop walks a snapshot taken when it began.
     */
    private final List<WKSyncStatusListener> mListeners
            = new CopyOnWriteArrayList<WKSyncStatusListener>();

    private SyncStatusNotifier() {
    }

    public static SyncStatusNotifier getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (SyncStatusNotifier.class) {
                if (sInstance == null) {
                    sInstance = new SyncStatusNotifier();
                }
            }
        }
        return sInstance;
    }

    public void registerListener(WKSyncStatusListener listener) {
        // Null is ignored and a listener already present is not added again, so a listener
        // normally gets one callback per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(WKSyncStatusListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * @param model the sync model from channel
     */
    void onSyncReceive(@Nullable SyncBundle model) {
        if (model != null) {
            // Only attachment counts 0 and 2 reach listeners; any other count drops the event
            // without notice.
            switch (AuthModelChecker.getAttachmentCount(model)) {
                case 0:
                case 2:
                    // Skips building the push object when nobody is listening.
                    if (!mListeners.isEmpty()) {
                        // A single object is handed to every listener in turn, so changes one
                        // listener makes to it are visible to the listeners after it.
                        SyncPushObject object = SyncPushObject.fromModel(model);
                        for (WKSyncStatusListener listener : mListeners) {
                            final long start = SystemClock.elapsedRealtime();
                            listener.onSyncReceive(object);
                            // in debug mode, check callback(listener) consuming time
                            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
                                    && SystemClock.elapsedRealtime() - start > MAX_DURATION) {
                                // The exception leaves onSyncReceive, so listeners later in the
                                // list are not notified of this event.
                                throw new RuntimeException("Forbidden to perform " +
                                        "time-consuming operations in this callback");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * @param ack             merger to add AfterAckProcessor
     * @param model           the sync model from channel
     * @param isMarkerTooLong passed on as isTooLong2 of the notified SyncPushObject
     */
    void onSyncProcessed(@Nullable SyncAckMerger ack, @Nullable final SyncBundle model,
            final boolean isMarkerTooLong) {
        // With a null merger, no processor is added and listeners never receive onSyncProcessed
        // for this model.
        if (ack != null) {
            // Success and failure both route to the same private method, so listeners are told the
            // sync was processed whatever the ack outcome.
            ack.addAfterProcessor(new SyncAckMerger.AfterAckProcessor() {
                @Override
                public void onAfterAckSuccess() {
                    SyncStatusNotifier.this.onSyncProcessed(model, isMarkerTooLong);
                }

                @Override
                public void onAfterAckFailed() {
                    SyncStatusNotifier.this.onSyncProcessed(model, isMarkerTooLong);
                }
            });
        }
    }

    private void onSyncProcessed(@Nullable SyncBundle model, boolean isTooLong) {
        if (!mListeners.isEmpty()) {
            // Unlike onSyncReceive, the model is not null-checked here and goes to fromModel as
            // given.
            SyncPushObject object = SyncPushObject.fromModel(model);
            // Set before the loop so every listener sees the same flag.
            object.isTooLong2 = isTooLong;
            for (WKSyncStatusListener listener : mListeners) {
                final long start = SystemClock.elapsedRealtime();
                listener.onSyncProcessed(object);
                // in debug mode, check callback(listener) consuming time
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG
                        && SystemClock.elapsedRealtime() - start > MAX_DURATION) {
                    throw new RuntimeException("Forbidden to perform time-consuming" +
                            " operations in this callback");
                }

            }
        }
    }

}
