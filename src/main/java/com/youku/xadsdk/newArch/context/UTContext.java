/*
 * Sends a UTAction named by the incoming action, carrying the merged Behavior parameters plus
 * fields of the current ad, with the "p" attribute passed alongside.
 */
package com.youku.xadsdk.newArch.context;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.newArch.action.UTAction;

import java.util.HashMap;
import java.util.List;

public class UTContext extends BaseContext {

    public UTContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    @Override
    public void exec(String action, List<String> params) {
        HashMap<String, String> behaviorParams = mBehavior.getParams();
        AdvInfo advInfo = mBehavior.getAdvInfo();
        AdvItem item = mBehavior.getAdvItem();
        HashMap<String, String> advParams = mBehavior.getAdvParams(advInfo, item);

        HashMap<String, String> utParams = new HashMap<>(64);
        // Ad fields go in after Behavior parameters, so the ad value wins on a shared key; with no
        // current item, at most reqid is added.
        utParams.putAll(behaviorParams);
        utParams.putAll(advParams);

        new UTAction(action, mBehavior.getAttrs().get("p"), "", utParams).exec(params);
    }

    @Override
    public boolean judge(String condition, List<String> params) {
        return false;
    }

    @Override
    public HashMap<String, String> getParams() {
        return null;
    }

}
