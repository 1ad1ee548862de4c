/*
 * Fragment base whose findView returns a child of the root view, or null before the view exists.
 */
package com.alibaba.dingtalk.study.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected final <T extends View> T findView(int id)
    {
        return getView() != null ? (T) getView().findViewById(id) : null;
    }
}
