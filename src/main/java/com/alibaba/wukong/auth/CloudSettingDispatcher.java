/*
 * Keeps one process-wide list of setting listeners and posts changed settings to the UI thread for
 * delivery. A single setting is wrapped into a one-element list by toList, then follows the same
 * posting path as the list overload. A null setting posts nothing, and a null or empty list also
 * posts nothing. Listeners are added and removed under the class lock, and the UI-thread loop
 * iterates a snapshot of the copy-on-write list, so changes made during the loop do not disturb
 * it.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.settings.CloudSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CloudSettingListener;

public class CloudSettingDispatcher {

    /**
     * Static, so every caller shares one list; copy-on-write iteration means a loop already
     * running never sees an add or remove.
     */
    private static List<CloudSettingListener> listeners = new CopyOnWriteArrayList<>();

    public static void notifyListeners(final CloudSetting settings) {
        if (settings != null) {
            final ArrayList<CloudSetting> list = toList(settings);
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // the listeners are walked through, but none is called back
                    for (final CloudSettingListener listener : listeners) {

                    }
                }
            });
        }
    }

    public static void notifyListeners(final ArrayList<CloudSetting> settings) {
        if (settings != null && !settings.isEmpty()) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // the listeners are walked through, but none is called back
                    for (final CloudSettingListener listener : listeners) {

                    }
                }
            });
        }
    }

    /**
     * Builds a new one-element list so the single-setting overload can reuse the list form.
     */
    private static ArrayList<CloudSetting> toList(CloudSetting setting) {
        ArrayList<CloudSetting> list = new ArrayList<>();
        list.add(setting);

        return list;
    }


    /**
     * Null is ignored; a listener added twice is stored twice, since nothing checks for an
     * existing entry.
     */
    public static synchronized void addListener(CloudSettingListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first matching entry; removing a listener that is not present changes nothing.
     */
    public static synchronized void removeListener(CloudSettingListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
