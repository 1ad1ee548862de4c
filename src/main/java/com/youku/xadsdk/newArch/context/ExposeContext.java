/*
 * Forwards exposure events for the Behavior's current item to ExposeWrapper and offers no
 * conditions or parameters. "sus" and "sue" pass the remove-after-expose flag, "cum" and "close"
 * pass false, and unknown action names do nothing.
 */
package com.youku.xadsdk.newArch.context;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.expose.ExposeWrapper;

import java.util.HashMap;
import java.util.List;

public class ExposeContext extends BaseContext {

    public ExposeContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    @Override
    public void exec(String action, List<String> params) {
        // The item is read at call time, so before data arrives or after reset every action is a
        // no-op.
        AdvItem item = mBehavior.getAdvItem();
        if (item == null) {
            return;
        }

        if (TextUtils.equals("sus", action)) {
            ExposeWrapper.getInstance().exposeStart(item, null, mBehavior.isRemoveAfterExpose());
            LogUtils.d("ExposeContext", "adType = " + item.getType() + "; isRemoveAfterExpose = " + mBehavior.isRemoveAfterExpose());
        } else if (TextUtils.equals("sue", action)) {
            ExposeWrapper.getInstance().exposeEnd(item, null, mBehavior.isRemoveAfterExpose());
        } else if (TextUtils.equals("cum", action)) {
            ExposeWrapper.getInstance().exposeClick(item, null, false);
        } else if (TextUtils.equals("close", action)) {
            ExposeWrapper.getInstance().exposeClose(item, false);
        }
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
