/*
 * The base for tab bars: it inflates a subclass layout, tracks the current and previous tab
 * indexes, and recolors tab items and the indicator from the skin manager. setItems and setSelect
 * only record the change, clear the refreshed flag and request layout; the next onLayout then runs
 * initIndicator, switchItem and moveTo. A click goes through clickItem instead, which repaints at
 * once and animates the indicator. While attached to a window, the view is registered as a skin
 * observer, and renderSkin pushes the skin color to every TabItemTextView child.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import unnamed.ColorSkinAttr;
import unnamed.SkinManager;
import unnamed.SkinObserver;

/**
 * 标签基类
 */
public abstract class AbstractTabView extends FrameLayout implements SkinObserver {

    private static final String TAG = "AbstractTabView";

    /**
     * Tab滑动动画执行的时间 默认为200ms
     */
    protected int mSlideDurationInMillis = 200;

    /**
     * 被选中的索引
     */
    protected int mSelectedItemIndex = 0;

    /**
     * Holds the previously selected index so that switchItem can repaint that tab as unselected.
     */
    protected int mSelectedItemIndexOldTemp = 0;

    /**
     * Starts as true, so no refresh runs during layout until setItems or setSelect clears it.
     */
    private boolean refreshed = true;

    /**
     * Stays null when no skin color applies; renderSkin sets it to null when it finds the
     * placeholder value.
     */
    private ColorStateList mSkinColor = null;

    /**
     * 指示器
     */
    protected View mIndicator;

    /**
     * 用于施放标签的容器
     */
    protected ViewGroup mContainer;

    /**
     * 标签名称
     */
    protected String[] mItemTitles;

    /**
     * 动画时间监听回调
     */
    protected TabAnimatingListener mOnTabAnimatingListener;

    /**
     * tab发生改变的监听回调
     */
    protected TabSwitchListener mOnTabSwitchListener;

    /**
     * Dingtalk control skin attributes.
     */
    private DtSkinAttributes mSkinAttributes;


    public AbstractTabView(@NonNull Context context) {
        super(context);
        // initView calls the subclass findViews inside this constructor, before subclass field
        // initializers run, so a subclass field with an explicit initializer would overwrite what
        // findViews assigned.
        createSkinAttribute(null);
        initView();
    }

    public AbstractTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createSkinAttribute(attrs);
        initView();
    }

    public AbstractTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSkinAttribute(attrs);
        initView();
    }

    private void createSkinAttribute(AttributeSet attrs) {
        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        // A color of 1 is the placeholder default; renderSkin treats a default color of 1 as "no
        // skin color".
        mSkinAttributes.addAttr("skin_color", ColorStateList.valueOf(1));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A refresh deferred from setItems or setSelect runs here, once children have sizes that
        // initIndicator and moveTo can use.
        if (!refreshed) {
            refreshView();
            // Set after the refresh, so later layout passes do not repeat it until the next
            // selection or item change.
            refreshed = true;
        }
    }

    public void addSkinColorAttr(String skinId) {
        // Binds the skin color to the given skin id and turns skin support on in the same step.
        mSkinAttributes.addAttr("skin_color", skinId, ColorStateList.valueOf(1));
        mSkinAttributes.setSupport(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current skin is applied as soon as the view is registered, so an already-active skin
        // shows on attach.
        SkinManager.Holder.INSTANCE.registerView(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.Holder.INSTANCE.unregisterView(this);
        super.onDetachedFromWindow();
    }

    /**
     * Whether the skin manager is initialized and this control's skin attributes support skin.
     */
    public boolean isSupportSkin() {
        // True only if the manager is initialized, skin attributes exist, and they are marked as
        // supported.
        return SkinManager.Holder.INSTANCE.initialized.get() && mSkinAttributes != null && mSkinAttributes.isSupport();
    }

    /**
     * Allow this control support skin.
     *
     * @param support {@code true} if support skin, or {@code false} otherwise.
     */
    public void setSupportSkin(boolean support) {
        if (mSkinAttributes != null) {
            mSkinAttributes.setSupport(support);
        }
    }

    /**
     * Render skin for custom attributes.
     */
    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr skinColor = mSkinAttributes.getAttr("skin_color");
            if (skinColor != null) {
                mSkinColor = skinColor.getColorStateList();
                // The placeholder from createSkinAttribute means no real skin color, so items fall
                // back to their unskinned colors.
                if (mSkinColor.getDefaultColor() == 1) {
                   mSkinColor = null;
                }
                if (mContainer != null) {
                    for (int i = 0; i < mContainer.getChildCount(); i++) {
                        View item = mContainer.getChildAt(i);
                        if (item instanceof TabItemTextView) {
                            ((TabItemTextView) item).setSelectSkinColor(mSkinColor);
                        }
                    }

                    // 通知视图重绘
                    if (mContainer.getChildCount() > 0) {
                        // Repaints the current tab so its new selected color shows; this is
                        // skipped when there are no children, because paintSelected casts the
                        // child at that index.
                        paintSelected(mSelectedItemIndex);
                    }

                    // 修改指示器颜色
                    if (mSkinColor != null && mIndicator!= null) {
                        // With a null skin color the indicator keeps its existing background.
                        mIndicator.setBackgroundColor(mSkinColor.getDefaultColor());
                    }
                }
            }
        }
    }

    /**
     * 1. 映射布局
     * 2. 查找控件
     */
    private void initView() {
        bindLayout(); //1
        findViews(); //2
    }

    /**
     * 刷新所有的视图
     */
    private void refreshView() {
        initIndicator();
        switchItem();
        moveTo(mSelectedItemIndex);
    }

    /**
     * 映射布局
     */
    protected void bindLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    /**
     * 将该项设置为选中颜色
     */
    protected void paintSelected(int position) {
        ((TabItemTextView) mContainer.getChildAt(position)).setSelectedColor();
    }

    /**
     * 将该项设置为未选中颜色
     */
    protected void paintUnSelect(int position) {
        ((TabItemTextView) mContainer.getChildAt(position)).setUnSelectedColor();
    }

    /**
     * 切换选中项的颜色
     */
    protected void switchItem() {
        // After setItems, old and new can be equal; for example, both 0 makes tab 0 be painted
        // unselected and then selected again, so it ends up selected.
        int oldIndex = mSelectedItemIndexOldTemp;
        int newIndex = mSelectedItemIndex;

        new StringBuilder("switchItem: oldIndex=[")
                .append(oldIndex)
                .append("], newIndex=[")
                .append(newIndex)
                .append("]");

        // The order matters: unselecting first means the new tab's selected color wins when both
        // indexes are the same.
        paintUnSelect(oldIndex); //旧项变为未选中
        paintSelected(newIndex); //新项变为选中
        if (null != mOnTabSwitchListener) {
            mContainer.getChildAt(oldIndex);
            mContainer.getChildAt(newIndex);
        }
    }

    /**
     * 选择一个Item
     * @param index 需要选择的索引值
     */
    public void setSelect(int index) {
        // Out-of-range indexes are ignored; with 3 titles, valid values are 0 to 2, so an index of
        // 3 or -1 changes nothing.
        if(null == mItemTitles || index < 0 || index >= mItemTitles.length) {
            return;
        }

        mSelectedItemIndexOldTemp = mSelectedItemIndex;
        mSelectedItemIndex = index;

        // 刷新控件
        refreshed = false;
        // The repaint and indicator move happen in the next onLayout, via the refreshed flag.
        requestLayout();
    }

    public void setOnAnimatingListener(TabAnimatingListener listener) {
        mOnTabAnimatingListener = listener;
    }

    public void setOnTabSwitchListener(TabSwitchListener listener) {
        mOnTabSwitchListener = listener;
    }

    /**
     * 选中点击的Item并发出动画.
     * @param position 点击的位置
     */
    protected void clickItem(int position) {
        // 如果点击重复则无意义，因此需要排除
        if (mSelectedItemIndex == position) {
            // Re-clicking the current tab neither repaints nor animates.
            return;
        }

        // 选择新的Item
        mSelectedItemIndexOldTemp = mSelectedItemIndex;
        mSelectedItemIndex = position;
        // Colors are switched before the indicator animation starts, whereas the layout path uses
        // moveTo with no animation.
        switchItem();
        animateTo(position);
    }

    /**
     * 设置显示的标签
     */
    public void setItems(@NonNull String[] itemTitles) {
        // A null or empty array is logged and ignored, so the previous items and indexes stay as
        // they were.
        if (null == itemTitles || itemTitles.length == 0) {
            Log.e(TAG, "setItems() returned: There must be at least one item!");
            return;
        }

        mItemTitles = itemTitles;
        // Keeps the indexes within the new list; for example, selected 4 with 3 new titles becomes
        // 0, and a previous index of 5 is then set to that 0.
        if (mSelectedItemIndex >= itemTitles.length) {
            mSelectedItemIndex = 0;
        }
        if (mSelectedItemIndexOldTemp >= itemTitles.length) {
            mSelectedItemIndexOldTemp = mSelectedItemIndex;
        }
        // The subclass builds the tab children before the layout refresh paints them and places
        // the indicator.
        setItemViews();

        refreshed = false;
        requestLayout();
    }

    /**
     * @return - 返回当前Tab动画滑动效果使用的时间
     */
    public int getAnimationDurationInMillis() {
        return mSlideDurationInMillis;
    }

    /**
     * 设置Tab动画滑动效果使用的时间，此时所计算的内容单位是毫秒，最小为100毫秒，最大为两秒
     */
    public void setAnimationDurationInMillis(@IntRange(from=100, to=2000) int durationInMillis) {
        // The IntRange annotation is only a lint hint; the value is stored without any range
        // check.
        mSlideDurationInMillis = durationInMillis;
    }

    public int getItemSelected() {
        if(null == mItemTitles) {
            // Returns -1 when no items have been set, even though the index field itself starts at
            // 0.
            return -1;
        }
        return mSelectedItemIndex;
    }

    public interface TabSwitchListener {

    }

    /**
     * Tab滑动的时间回调
     */
    public interface TabAnimatingListener {

    }


    /* - Abstract Methods - */

    /**
     * 返回需要显示的布局ID
     * @return - 需要显示的布局所对应的ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 用于查找布局中的子布局
     */
    protected abstract void findViews();

    /**
     * 指示器的初始化
     */
    protected abstract void initIndicator();

    /**
     * 设置选项卡的标签
     */
    protected abstract void setItemViews();

    /**
     * Directly move the indicator to specific position
     * @param position 移动的位置
     */
    protected abstract void moveTo(int position);

    /**
     * Move the indicator to specific position
     * @param position 移动的位置
     */
    protected abstract void animateTo(int position);

}
