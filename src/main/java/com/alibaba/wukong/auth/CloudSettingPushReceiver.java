/*
 * Handles pushed setting lists: each pushed module is turned into a CloudSettingItem, the batch is
 * merged through CloudSettingsManager, and the pushed version number is stored only if that merge
 * succeeds. The whole run sits inside a trace that is ended in finally, and the push is
 * acknowledged after the merge. A null push or null module list is neither traced nor
 * acknowledged.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AckUtils;
import unnamed.CloudSettingsManager;
import unnamed.CodecUtils;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

/**
 * Registered for the "setting" push topic, with ModuleListResponse as the packet type.
 */
public class CloudSettingPushReceiver extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object packet, ReceiverMessageHandler.MessageCallback callback) {
        // The cast relies on the packet class ModuleListResponse passed to the superclass
        // constructor.
        handleSettingPush((ModuleListResponse) packet, callback);
    }

    public CloudSettingPushReceiver() {
        super("setting", ModuleListResponse.class);
    }

    public void handleSettingPush(final ModuleListResponse push, final ReceiverMessageHandler.MessageCallback ack) {
        if ((push != null) && (push.modules != null)) {

            TraceWrapper tw = null;

            try {

                tw = TraceUtils.createTrace("[TAG] push setting", "base");

                long cur = CloudSettingsManager.getInstance().settingStore.getVersion();
                // The pushed total field is read as the new setting version and logged next to the
                // stored one.
                long ver = CodecUtils.unboxLong(push.total);

                tw.logInfoWithId("[Push] receive setting ver=" + ver + " current=" + cur,
                        ack != null ? ack.getPayload() : "");


                // A null entry in modules gives a null item from fromModel, and that null is still
                // added to the list.
                List<ModuleAuthRequest> list = push.modules;
                ArrayList<CloudSetting> changedList = new ArrayList<>();

                for (ModuleAuthRequest model : list) {
                    CloudSettingItem item = CloudSettingItem.fromModel(model);
                    changedList.add(item);
                }

                // The version is saved only when the merge reports success, so a failed merge
                // leaves the stored version at cur.
                if (CloudSettingsManager.getInstance().mergeSettings(changedList)) {
                    CloudSettingsManager.getInstance().settingStore.saveVersion(ver);
                }

                // The ack comes after the merge and the version save; if an exception is thrown
                // earlier, the ack is skipped but finally still ends the trace.
                AckUtils.ackIfLoggedIn(ack, false);

            } finally {
                TraceUtils.endTrace(tw);
            }

        }
    }
}
