/*
 * The primary school tab of BaseEduFragment. It supplies its own layout, the TYPE_PRIMARY category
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
 * The primary school tab: recommended lessons and the primary grades.
 */
public class PrimaryEduFragment extends BaseEduFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        return inflater.inflate(R.layout.layout_primary_edu, container, false);
    }

    @Override
    protected int getAdPosition() {
        return QueryEduCategoryListReqModel.TYPE_PRIMARY;
    }

    @Override
    protected String getLogTag() {
        return "PrimaryEduFragment";
    }
}
