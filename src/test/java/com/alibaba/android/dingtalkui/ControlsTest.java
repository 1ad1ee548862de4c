/*
 * Robolectric tests of single UI controls, each built on the activity that setUp creates afresh,
 * whose content is an empty FrameLayout root. setUp also sets ResourceUtils.context to the
 * application before any control is constructed. Tests that depend on layout or posted work add
 * the view to root and run the main looper before asserting. The others inspect a control that is
 * never attached.
 */
package com.alibaba.android.dingtalkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.form.conbination.DtFormGroupLayout;
import com.alibaba.android.dingtalkui.form.input.DtSingleLineInputFormView;
import com.alibaba.android.dingtalkui.ptr.DtPull2RefreshHeaderWithFourBall;
import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;
import com.alibaba.android.dingtalkui.tooltip.DtToolTipPopup;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.dingtalkui.widget.segment.DtSegmentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import unnamed.R;
import unnamed.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlsTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.context = RuntimeEnvironment.getApplication();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void buttonTakesTheHeightAndTextSizeOfItsSize() {
        DtButton button = new DtButton(activity);
        root.addView(button);
        // Runs whatever was queued on the main looper by the attach, so the layout params are
        // checked in their settled state.
        ShadowLooper.idleMainLooper();
        // the default size: 48dp high with 18dp text
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected pixels are dp times density, rounded: at density 2 the default button is 96
        // px high and its text is 36 px.
        assertEquals(Math.round(48 * density), button.getLayoutParams().height);
        TextView text = (TextView) button.findViewById(R.id.tv);
        // Both sides are rounded because getTextSize returns a float that can carry a fraction
        // after dp scaling.
        assertEquals(Math.round(18 * density), Math.round(text.getTextSize()));
    }

    @Test
    public void mutableButtonIsFilledWithItsVariableColour() {
        // Attribute values are given as strings, as a layout file would give them, and the button
        // parses them itself. With this theme value, both the background and the variable colour
        // must come out as the given red.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ui_buttonTheme, "7")
                .addAttribute(R.attr.variable_color, "#ff0000")
                .build();
        DtButton button = new DtButton(activity, attrs);
        assertEquals(Color.RED, button.getTheme().getBackgroundColor());
        assertEquals(Color.RED, button.getTheme().getVariableColor());
    }

    @Test
    public void formRowShowsItsLabelAndMustFillMark() {
        DtSingleLineInputFormView row = new DtSingleLineInputFormView(activity);
        row.setLabelText("Name");
        row.setMustFillIn(true);
        assertEquals("Name", ((TextView) row.findViewById(R.id.label_float)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rav_must_fill).getVisibility());
        // Clearing the flag must take the mark out of layout with GONE, not just hide it with
        // INVISIBLE.
        row.setMustFillIn(false);
        assertEquals(View.GONE, row.findViewById(R.id.rav_must_fill).getVisibility());
    }

    @Test
    public void formGroupKeepsItsHeaderFirstAndFooterLast() {
        DtFormGroupLayout group = new DtFormGroupLayout(activity);
        View header = new View(activity);
        View footer = new View(activity);
        group.setHeaderView(header);
        group.setFooterView(footer);
        // Neither plain add may pass the header or footer, not even the one inserted at index 0.
        // Of the four children, the header stays first and the footer last, with both plain views
        // between them.
        group.addView(new View(activity));
        group.addView(new View(activity), 0);
        assertEquals(4, group.getChildCount());
        assertSame(header, group.getChildAt(0));
        assertSame(footer, group.getChildAt(3));
    }

    @Test
    public void toolTipShowsItsTextBesideTheAnchor() {
        View anchor = new View(activity);
        // The anchor gets a 200 by 100 size and a layout pass before the popup is placed beside
        // it.
        root.addView(anchor, 200, 100);
        ShadowLooper.idleMainLooper();
        DtToolTipPopup.create(activity).setTipText("Tip").setPosition(1).showAtAnchorView(anchor);
        // Robolectric records each PopupWindow shown in the application, so the latest one is the
        // tooltip just shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Tip", ((TextView) popup.getContentView().findViewById(R.id.tool_tip_text)).getText().toString());
    }

    @Test
    public void pullToRefreshShowsTheFourBallHeader() {
        DtPullToRefreshLayout layout = new DtPullToRefreshLayout(activity);
        // No header is set anywhere, so the constructor alone must have installed the four-ball
        // header.
        assertTrue(layout.getHeaderView() instanceof DtPull2RefreshHeaderWithFourBall);
    }

    @Test
    public void segmentKeepsItsItemsWhenGivenTooManyItems() {
        DtSegmentView segment = new DtSegmentView(activity);
        segment.setItems(Arrays.asList("Day", "Week"));
        // The second list of six items is expected to be refused, leaving Day and Week in place.
        segment.setItems(Arrays.asList("1", "2", "3", "4", "5", "6"));
        // With only two items, index 3 is out of range, so the checked index stays at 0. Index 1
        // is in range and is taken.
        segment.select(3);
        assertEquals(0, segment.getChecked());
        segment.select(1);
        assertEquals(1, segment.getChecked());
    }
}
