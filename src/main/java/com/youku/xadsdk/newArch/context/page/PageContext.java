/*
 * Answers named condition checks against a page's parameters. setPage must run before getParams or
 * a "check_data" judge, because both read mPage. judge handles only "check_data" and returns false
 * for any other name; exec does nothing.
 */
package com.youku.xadsdk.newArch.context.page;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youku.xadsdk.newArch.condition.HashMapContainsCondition;
import com.youku.xadsdk.newArch.context.BaseContext;
import com.youku.xadsdk.newArch.context.Behavior;

import java.util.HashMap;
import java.util.List;

public class PageContext extends BaseContext {

    private IPageProxy mPage;

    public PageContext(@NonNull Behavior behavior) {
        super(behavior);
    }

    public void setPage(@NonNull IPageProxy page) {
        mPage = page;
    }

    @Override
    public void exec(String funcName, List<String> params) {

    }

    @Override
    public boolean judge(String funcName, List<String> params) {
        boolean result = false;
        if (TextUtils.equals("check_data", funcName)) {
            // The page's full parameter map is handed to the condition, which checks the caller's
            // params against it.
            result = new HashMapContainsCondition(getParams()).judge(params);
        }
        return result;
    }

    @Override
    public HashMap<String, String> getParams() {
        return mPage.getParams();
    }

}
