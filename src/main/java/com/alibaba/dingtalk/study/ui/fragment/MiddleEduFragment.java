/*
 * The middle school tab of BaseEduFragment. It supplies its own layout, the TYPE_MIDDLE category
 * constant as the ad position and a log tag.
 */
package com.alibaba.dingtalk.study.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.edu.idl.model.QueryEduCategoryListReqModel;

/**
 * The middle school tab: recommended lessons and the middle school grades.
 */
public class MiddleEduFragment extends BaseEduFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_middle_edu, container, false);
    }

    @Override
    protected int getAdPosition() {
        return QueryEduCategoryListReqModel.TYPE_MIDDLE;
    }

    @Override
    protected String getLogTag() {
        return "MiddleEduFragment";
    }
}
