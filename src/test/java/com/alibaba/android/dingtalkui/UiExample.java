package com.alibaba.android.dingtalkui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bar.notice.DtNoticeBar;
import com.alibaba.android.dingtalkui.form.input.DtSingleLineInputFormView;
import com.alibaba.android.dingtalkui.list.single.DtL1ArrowItemView;
import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;
import com.alibaba.android.dingtalkui.tooltip.DtToolTipPopup;
import com.alibaba.android.dingtalkui.widget.DtEmptyView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.dingtalkui.widget.tag.DtTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ResourceUtils;

/**
 * Shows the UI library under Robolectric: its controls in one screen, printed view by view.
 * Run with: mvn -q test -Dtest=UiExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiExample {

    @Test
    public void showsTheControls() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ResourceUtils.context = activity.getApplicationContext();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);

        DtButton button = new DtButton(activity);
        button.setText("Button");
        screen.addView(button);
        DtSwitchView switchView = new DtSwitchView(activity);
        switchView.setChecked(true);
        screen.addView(switchView);
        DtTagView tag = new DtTagView(activity);
        tag.setText("Tag");
        screen.addView(tag);
        DtSingleLineInputFormView input = new DtSingleLineInputFormView(activity);
        input.setLabelText("Name");
        input.setMustFillIn(true);
        screen.addView(input);
        DtNoticeBar notice = new DtNoticeBar(activity);
        notice.setText("Notice");
        screen.addView(notice);
        DtL1ArrowItemView item = new DtL1ArrowItemView(activity);
        screen.addView(item);
        DtEmptyView empty = new DtEmptyView(activity);
        empty.showNetErrorView();
        screen.addView(empty);
        screen.addView(new DtPullToRefreshLayout(activity));
        ShadowLooper.idleMainLooper();

        DtToolTipPopup.create(activity).setTipText("Tip").setPosition(1).showAtAnchorView(button);
        ShadowLooper.idleMainLooper();

        print(screen, "");
        System.out.println("popup:");
        print(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "  ");
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
