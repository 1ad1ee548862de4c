/*
 * Builds a list row inside a ConstraintLayout with three slots taken from one shared layout: an
 * iconfont checkbox used as a selector, a content container and an action container. The
 * constructor reads weights and selector settings from XML attributes, inflates the shared layout,
 * finds the three slots by id, then applies weights, icons, selector placement, checked state and
 * enabled state in that order. Each public setter changes one stored field and reruns only the
 * matching update step, so state can change later without rebuilding the row. Subclasses fill the
 * slots through inflateContent and inflateAction and supply the hooks for enable changes and
 * offset alignment.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkui.widget.checkbox.DtIconfontCheckbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ContextResources;
import unnamed.DividerHost;
import unnamed.ResourceIds3;
import unnamed.ResourceUtils;
import unnamed.ViewUtils2;

public abstract class AbstractDtBaseListItemView extends ConstraintLayout implements DividerHost {

    public static interface OnSelectorCheckedChangeListener {

    }

    public static interface OnSelectorStateChangeListener {

    }

    /**
     * Source-retention marker for selector position ints, so nothing checks the value at runtime.
     * updateSelectorLayout treats 1 as left, 2 as right and any other value as hidden.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectorPosition {
    }

    /**
     * Source-retention marker for selector type ints. updateSelectorIcons treats 1 as checkbox
     * glyphs and 0 as check-mark glyphs, and ignores other values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectorType {
    }

    private OnSelectorStateChangeListener selectorStateChangeListener;
    private OnSelectorCheckedChangeListener selectorCheckedChangeListener;

    /**
     * Found by id after inflation and may be null if the layout lacks that id, which is why every
     * update step checks it before use.
     */
    protected DtIconfontCheckbox selectorCheckbox;
    protected FrameLayout actionContainer;
    protected RelativeLayout contentContainer;

    protected Context context;
    /**
     * Read from the selectorType attribute with default 0, so a row without the attribute gets
     * check-mark icons.
     */
    protected int selectorType;
    /**
     * Defaults to 0, which falls into the hidden branch of updateSelectorLayout, so a row without
     * the attribute shows no selector.
     */
    protected int selectorPosition;

    /**
     * Holds the last value given by an attribute or setter; the shown code does not write checkbox
     * taps back into this field or selectorChecked.
     */
    protected boolean selectorEnabled;
    protected boolean selectorChecked;

    /**
     * Attribute defaults are 4 for content and 1 for action; updateWeights copies both values onto
     * the containers.
     */
    private float contentLayoutWeight;
    private float actionLayoutWeight;

    public AbstractDtBaseListItemView(Context context) {
        this(context, null);
    }

    public AbstractDtBaseListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every other constructor ends here, and the steps below must stay in this order because the
     * update methods need the three views that exist only after inflation.
     */
    public AbstractDtBaseListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setClickable(true);
        setFocusable(true);
        ViewCompat.setBackground(this, ContextResources.getDrawable(context, ResourceIds3.Drawables.ui_common_cell_fg_z1));
        setMinHeight((int) (context.getResources().getDimension(ResourceIds3.Dimens.ui_common_list_item_height_single)));
        // The one-argument constructor passes a null AttributeSet, so each getter below then
        // returns its given default.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds3.Styleables.AbstractDtBaseListItemView);
        //属性：contentLayoutWeight
        contentLayoutWeight = typeArray.getFloat(ResourceIds3.Styleables.AbstractDtBaseListItemView_content_layout_weight, 4);
        //属性：actionLayoutWeight
        actionLayoutWeight = typeArray.getFloat(ResourceIds3.Styleables.AbstractDtBaseListItemView_action_layout_weight, 1);
        //属性：SelectorChecked
        selectorChecked = typeArray.getBoolean(ResourceIds3.Styleables.AbstractDtBaseListItemView_selected, false);
        //属性：SelectorEnabled
        selectorEnabled = typeArray.getBoolean(ResourceIds3.Styleables.AbstractDtBaseListItemView_selectorEnable, true);
        //属性：SelectorType
        selectorType = typeArray.getInteger(ResourceIds3.Styleables.AbstractDtBaseListItemView_selectorType, 0);
        //属性：selectorPosition
        selectorPosition = typeArray.getInteger(ResourceIds3.Styleables.AbstractDtBaseListItemView_selectorPosition, 0);
        // Recycling must come after the last read, because reading a recycled TypedArray throws.
        typeArray.recycle();

        // Inflating with this view as root attaches the children directly to this
        // ConstraintLayout, so their constraints can name each other's ids.
        LayoutInflater.from(this.context).inflate(ResourceIds3.Layouts._ui_private_dtlist_base_item_left_selector_layout, this);

        selectorCheckbox = (DtIconfontCheckbox) findViewById(ResourceIds3.Ids.selector_container);
        contentContainer = (RelativeLayout) findViewById(ResourceIds3.Ids.content_container);
        actionContainer = (FrameLayout) findViewById(ResourceIds3.Ids.action_container);

        // applyEnabled runs last and calls the abstract hook from this constructor, which happens
        // before any subclass field initializers or constructor body have run.
        updateWeights();
        updateSelectorIcons();
        updateSelectorLayout();
        applyChecked();
        applyEnabled();
    }

    /**
     * 可以通过代码来调整contentLayout和actionLayout的尺寸
     */
    private void updateWeights() {
        // horizontalWeight divides space only when the views form a horizontal chain with
        // match-constraint widths; with weights 4 and 1 and 500 px to share, content gets 400 px
        // and action 100 px. Calling setLayoutParams again triggers a new layout with the change.
        if (contentContainer != null && contentContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lpContent = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
            lpContent.horizontalWeight = contentLayoutWeight;
            contentContainer.setLayoutParams(lpContent);
        }

        if (actionContainer != null && actionContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lpAction = (ConstraintLayout.LayoutParams) actionContainer.getLayoutParams();
            lpAction.horizontalWeight = actionLayoutWeight;
            actionContainer.setLayoutParams(lpAction);
        }
    }

    /**
     * Replaces the content slot's children: old views are removed and the new layout is attached
     * with attachToRoot true. If the slot was not found, nothing happens.
     */
    public final void inflateContent(int resId) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            LayoutInflater.from(context).inflate(resId, contentContainer, true);
        }
    }

    /**
     * Same replace-then-inflate step as inflateContent, applied to the action slot.
     */
    public final void inflateAction(int resId) {
        if (actionContainer != null) {
            actionContainer.removeAllViews();
            LayoutInflater.from(context).inflate(resId, actionContainer, true);
        }
    }

    /**
     * 初始化SelectorIcons
     */
    private void updateSelectorIcons() {
        // Each branch sets the glyph string and two colors for the checked state and again for the
        // unchecked state.
        if (selectorCheckbox != null) {
            switch (selectorType) {
                case 1:
                    // checkbox icons
                    selectorCheckbox.setCheckIconfont(ResourceUtils.getString(ResourceIds3.Strings.icon_checkbox_fill),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue2_color));
                    selectorCheckbox.setUncheckIconfont(ResourceUtils.getString(ResourceIds3.Strings.icon_checkbox),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level2_base_color),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_level6_base_color));
                    break;
                // Both states use the same glyph, but the unchecked one is colored with the
                // transparent cell background color, so the mark shows only when checked.
                case 0:
                    // check mark icons
                    selectorCheckbox.setCheckIconfont(ResourceUtils.getString(ResourceIds3.Strings.icon_wd_finish),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_blue1_color),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_transparent_cell_bg_color));
                    selectorCheckbox.setUncheckIconfont(ResourceUtils.getString(ResourceIds3.Strings.icon_wd_finish),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_transparent_cell_bg_color),
                            ResourceUtils.getColor(ResourceIds3.Colors.ui_common_transparent_cell_bg_color));
                    break;
                // Any other type leaves whatever icons the checkbox already had.
                default:
                    break;
            }
        }
    }

    /**
     * 勾选
     */
    private void applyChecked() {
        setCheckboxChecked(selectorChecked);
    }

    /**
     * The checkbox is enabled or disabled first, then the matching subclass hook runs. This
     * happens on every call, even when the flag has not changed.
     */
    private void applyEnabled() {
        setCheckboxEnable(selectorEnabled);
        if (selectorEnabled) {
            onSelectorEnabled();
        } else {
            onSelectorDisabled();
        }
    }

    private void updateSelectorLayout() {
        // Rewrites the constraints of all three slots so they form one horizontal row in the
        // chosen order, then sets the selector's visibility.
        switch (selectorPosition) {
            case 1 :
                // selector on the left
                if (selectorCheckbox != null && selectorCheckbox.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) selectorCheckbox.getLayoutParams();
                    // getDimension returns pixels as a float and the cast truncates, so 15.75
                    // becomes 15.
                    layoutParams.leftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.rightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_middle));

                    layoutParams.rightToLeft = ResourceIds3.Ids.content_container;
                    // -1 is ConstraintLayout's unset value; clearing these constraints stops ones
                    // left over from right mode from conflicting with the new ones.
                    layoutParams.rightToRight = -1;
                    layoutParams.leftToRight = -1;
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    // goneRightMargin replaces rightMargin only while the view the right edge
                    // points to, the content, is GONE.
                    layoutParams.goneRightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.goneLeftMargin = 0;

                    selectorCheckbox.setLayoutParams(layoutParams);
                }

                if (contentContainer != null && contentContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;

                    layoutParams.leftToLeft = -1;
                    layoutParams.leftToRight = ResourceIds3.Ids.selector_container;
                    layoutParams.rightToLeft = ResourceIds3.Ids.action_container;
                    layoutParams.rightToRight = -1;
                    // If the selector is GONE, the content's left gap becomes the parent margin
                    // instead of the zero margin set above.
                    layoutParams.goneLeftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.goneRightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));

                    contentContainer.setLayoutParams(layoutParams);
                }

                if (actionContainer != null && actionContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) actionContainer.getLayoutParams();
                    // The action slot closes the row against the parent's right edge, with the
                    // middle margin between it and the content.
                    layoutParams.leftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_middle));
                    layoutParams.rightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));

                    layoutParams.leftToLeft = -1;
                    layoutParams.leftToRight = ResourceIds3.Ids.content_container;
                    layoutParams.rightToLeft = -1;
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.goneLeftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.goneRightMargin = 0;

                    actionContainer.setLayoutParams(layoutParams);
                }
                // Visibility is set after the constraints so the selector shows in its new place.
                ViewUtils2.setViewVisibility(selectorCheckbox, View.VISIBLE);
                break;
            // Right mode gives the order content, action, selector: content is pinned to the
            // parent's left and the selector to the parent's right.
            case 2 :
                // selector on the right
                if (contentContainer != null && contentContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
                    layoutParams.leftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.rightMargin = 0;

                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.leftToRight = -1;
                    layoutParams.rightToLeft = ResourceIds3.Ids.action_container;
                    layoutParams.rightToRight = -1;
                    layoutParams.goneLeftMargin = 0;
                    layoutParams.goneRightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));

                    contentContainer.setLayoutParams(layoutParams);
                }

                if (actionContainer != null && actionContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) actionContainer.getLayoutParams();
                    layoutParams.leftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_middle));
                    layoutParams.rightMargin = 0;

                    layoutParams.leftToLeft = -1;
                    layoutParams.leftToRight = ResourceIds3.Ids.content_container;
                    // The action slot's right edge now points to the selector rather than the
                    // parent, which links the selector into the chain.
                    layoutParams.rightToLeft = ResourceIds3.Ids.selector_container;
                    layoutParams.rightToRight = -1;
                    layoutParams.goneLeftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.goneRightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));

                    actionContainer.setLayoutParams(layoutParams);
                }

                if (selectorCheckbox != null && selectorCheckbox.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) selectorCheckbox.getLayoutParams();
                    layoutParams.leftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_middle));
                    layoutParams.rightMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));

                    layoutParams.leftToLeft = -1;
                    layoutParams.leftToRight = ResourceIds3.Ids.action_container;
                    layoutParams.rightToLeft = -1;
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.goneLeftMargin = (int) (context.getResources().getDimension(ResourceIds3.Dimens._ui_list_margin_parent));
                    layoutParams.goneRightMargin = 0;

                    selectorCheckbox.setLayoutParams(layoutParams);
                }
                ViewUtils2.setViewVisibility(selectorCheckbox, View.VISIBLE);
                break;
            // Only hides the selector; the constraints keep whatever the inflated layout or the
            // last left or right setting gave them.
            default:
                // selector hidden
                ViewUtils2.setViewVisibility(selectorCheckbox, View.GONE);
                break;
        }
    }

    /**
     * @description: 设置是否可用
     */
    private void setCheckboxEnable(boolean defaultFlag) {
        // Leaves the state unchanged when the checkbox was not found.
        if (selectorCheckbox != null) {
            selectorCheckbox.setEnabled(defaultFlag);
        }
    }

    /**
     * @description: 设置是否勾选
     */
    private void setCheckboxChecked(boolean defaultFlag) {
        if (selectorCheckbox != null) {
            selectorCheckbox.setChecked(defaultFlag);
        }
    }

    /**
     * Set select image type
     */
    public void setSelectorType(@SelectorType int typeVal) {
        // Only the icons are refreshed; placement and checked state stay as they are.
        this.selectorType = typeVal;
        updateSelectorIcons();
    }

    /**
     * Get select image type
     */
    public int getSelectorType() {
        return selectorType;
    }

    /**
     * Set select position
     */
    public void setSelectorPosition(@SelectorPosition int position) {
        // Reruns the whole placement, so switching 1 to 2 moves the selector, and any other value
        // hides it.
        this.selectorPosition = position;
        updateSelectorLayout();
    }

    /**
     * Get select position
     */
    public int getSelectorPosition() {
        return selectorPosition;
    }

    /**
     * @description: 设置是否默认勾选
     */
    public void setSelectorChecked(boolean defaultFlag) {
        // Passes the flag to CompoundButton.setChecked, which calls the checkbox's change listener
        // only when the state actually changes.
        this.selectorChecked = defaultFlag;
        applyChecked();
    }

    /**
     * @description: 设置是否选择框使用
     */
    public void setSelectorEnable(boolean defaultFlag) {
        // Also calls onSelectorEnabled or onSelectorDisabled each time, so subclasses can restyle
        // their own views.
        this.selectorEnabled = defaultFlag;
        applyEnabled();
    }

    /**
     * @description: 设置选择框的监听
     */
    public void setOnSelectorCheckedChangeListener(OnSelectorCheckedChangeListener onSelectorCheckedChangeListener) {
        // CompoundButton holds one change listener, so this replaces any listener set on the
        // checkbox before, including one set directly through getSelectView.
        this.selectorCheckedChangeListener = onSelectorCheckedChangeListener;
        selectorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectorCheckedChangeListener != null) {
                    OnSelectorCheckedChangeListener listener = selectorCheckedChangeListener;
                    DtIconfontCheckbox checkbox = selectorCheckbox;
                }
            }
        });
    }

    /**
     * @description: 设置选择框状态的监听
     */
    public void setOnSelectorStateChangeListener(OnSelectorStateChangeListener onSelectorStateChangeListener) {
        this.selectorStateChangeListener = onSelectorStateChangeListener;
    }

    /**
     * Returns the inner checkbox, which may be null if the layout had no selector id.
     */
    public DtIconfontCheckbox getSelectView() {
        return selectorCheckbox;
    }

    // ---------------------------------------- 暴露给子组件使用的方法 ----------------------------------------

    @Override
    public View getBeginDivider() {
        // Looked up on every call; returns null when the inflated layout has no view with this id.
        return findViewById(ResourceIds3.Ids.above_divider);
    }

    @Override
    public View getEndDivider() {
        return findViewById(ResourceIds3.Ids.bottom_divider);
    }

    @Override
    public final void addOffsetListener(final OffsetListener mGetAlignMarginInterface) {
        // When the subclass's header id is not found, the listener gets 0 at once. Otherwise the
        // reading is posted to the content container's queue so it runs later, once the view has a
        // position.
        View header = findViewById(getAlignHeaderViewId());
        if (header == null) {
            mGetAlignMarginInterface.onOffsetChanged(0);
        } else {
            contentContainer.post(new Runnable() {
                @Override
                public final void run() {
                    int[] pos = new int[2];
                    // Reports the content container's x position in the window, for example 48
                    // when it starts 48 px from the window's left edge.
                    contentContainer.getLocationInWindow(pos);
                    if (mGetAlignMarginInterface != null) {
                        mGetAlignMarginInterface.onOffsetChanged(pos[0]);
                    }
                }
            });
        }
    }

    @Override
    public final void removeOffsetListener(final OffsetListener mGetAlignMarginInterface) {
        // Looks up the subclass's align-content view and reports its x position in the window
        // after a post, or 0 at once when that id is not found.
        final View content = findViewById(getAlignContentViewId());
        if (content == null) {
            mGetAlignMarginInterface.onOffsetChanged(0);
        } else {
            content.post(new Runnable() {
                @Override
                public final void run() {
                    int[] pos = new int[2];
                    content.getLocationInWindow(pos);
                    if (mGetAlignMarginInterface != null) {
                        mGetAlignMarginInterface.onOffsetChanged(pos[0]);
                    }
                }
            });
        }
    }

    @Override
    public int getItemVisibility() {
        // Reports this row's own visibility, not the visibility of its slots.
        return getVisibility();
    }

    // ---------------------------------------- 供子类重写的方法 ----------------------------------------

    protected abstract void onSelectorEnabled();

    /**
     * The two enable hooks are called from applyEnabled, both during construction and on each
     * setSelectorEnable call.
     */
    protected abstract void onSelectorDisabled();

    /**
     * addOffsetListener looks this id up; an id not found in the row makes it report an offset of
     * 0.
     */
    @IdRes
    protected abstract int getAlignHeaderViewId();

    /**
     * removeOffsetListener measures the view with this id; an id not found reports 0.
     */
    @IdRes
    protected abstract int getAlignContentViewId();

    public float getContentLayoutWeight() {
        return contentLayoutWeight;
    }

    public void setContentLayoutWeight(float mContentLayoutWeight) {
        // Reapplies both weights, so the stored action weight is also pushed onto the action slot
        // again.
        this.contentLayoutWeight = mContentLayoutWeight;
        updateWeights();
    }

    public float getActionLayoutWeight() {
        return actionLayoutWeight;
    }

    public void setActionLayoutWeight(float mActionLayoutWeight) {
        // Stores the action weight and reapplies both weights through updateWeights.
        this.actionLayoutWeight = mActionLayoutWeight;
        updateWeights();
    }

}
