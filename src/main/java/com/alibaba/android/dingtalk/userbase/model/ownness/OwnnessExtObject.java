/*
 * Holds extra status settings, a custom end time and duration choices, and clones itself with a
 * separate duration list.
 */
package com.alibaba.android.dingtalk.userbase.model.ownness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OwnnessExtObject implements Serializable, Cloneable {

    public long customEndTime;
    public List<Long> durationConfig;
    public long duration;

    @Override
    public OwnnessExtObject clone() {
        OwnnessExtObject ext = null;
        try {
            ext = (OwnnessExtObject) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // super.clone shares the list, so the clone gets its own copy; a null list stays null.
        if (ext != null && durationConfig != null) {
            ext.durationConfig = new ArrayList<>();
            for (Long config : durationConfig) {
                ext.durationConfig.add(config);
            }
        }
        return ext;
    }
}
