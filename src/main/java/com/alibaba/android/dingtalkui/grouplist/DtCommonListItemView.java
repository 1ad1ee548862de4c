/*
 * Builds a configurable list row from XML attributes, with a content area (up to three title texts
 * and an optional avatar) and an action area (arrow with red dot and text, switch, icon or
 * button). The three-argument constructor reads all styled attributes into fields first, then
 * calls setContentViewType and setActionViewType. Those inflate built-in layouts into the
 * inherited containers and look up child views into fields, so each getter returns null unless the
 * matching type was chosen. Enabled state from the base class selector callbacks is pushed to the
 * title texts, whose color state lists fade them when disabled. The two align-id overrides derive
 * their result from the same content and action types.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtAdsViewLayout;
import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ColorUtils;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.ViewUtils2;

public class DtCommonListItemView extends AbstractDtBaseListItemView {
    // content view
    protected TextView        titleMain, titleSub1, titleSub2;
    protected ImageView       imgAvatar;
    protected DtIconFontTextView iftAvatar;
    protected View            titleLayout;
    /**
     * Starts as NONE and is overwritten from list_avatar_type in the constructor; it decides which
     * of imgAvatar and iftAvatar is shown and which avatar attributes are read at all.
     */
    protected int avatarType = DTCommonListItemAvatarType.NONE;  // 是否需要图标
    /**
     * One of DTCommonListItemContentType, read with a default of DISABLE; besides choosing the
     * layout it also drives both align-id overrides at the end of the class.
     */
    protected int contentType;

    protected String titleMainText, titleSub1Text, titleSub2Text;
    protected Drawable avatarImage, avatarBackground;
    /**
     * Raw size code from XML: 1, 2 and 3 map to the small, normal and large avatar dimensions in
     * setContentViewType; 0 or any other value leaves the avatar's layout size as inflated.
     */
    protected int avatarSize;
    protected String iconFontText;
    /**
     * Pixel size from getDimension; 0 means no explicit size, so the text size falls back to the
     * avatar pixel size.
     */
    protected float iconFontSize;
    protected int iconFontColor;

    // action view
    protected DtIconFontTextView rightArrow, rightIcon;
    protected DtSwitchView switchView;
    protected DtRedView redBubble;
    protected DtAdsViewLayout adsViewLayout;
    protected DtButton rightButton;
    protected TextView actionTitleView;
    /**
     * One of DTCommonListItemActionType, defaulting to DISABLE; replaced by setActionType and read
     * by the align-id overrides.
     */
    private int actionType;
    protected String actionTitleText;

    public DtCommonListItemView(Context context) {
        this(context, null);
    }

    public DtCommonListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every field must be filled before setContentViewType and setActionViewType run, because
     * those methods read the stored texts, avatar settings and types rather than the attributes.
     */
    public DtCommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DtCommonListItemView);
        // Without the attribute the content type is DISABLE, which hides the content container.
        contentType = typedArray.getInteger(R.styleable.DtCommonListItemView_contentType, DTCommonListItemContentType.DISABLE);
        titleMainText = typedArray.getString(R.styleable.DtCommonListItemView_dt_commonList_titleMain);
        titleSub1Text = typedArray.getString(R.styleable.DtCommonListItemView_dt_commonList_titleSub1);
        titleSub2Text = typedArray.getString(R.styleable.DtCommonListItemView_dt_commonList_titleSub2);

        actionType = typedArray.getInteger(R.styleable.DtCommonListItemView_actionType, DTCommonListItemActionType.DISABLE);
        actionTitleText = typedArray.getString(R.styleable.DtCommonListItemView_dt_commonList_actionTitle);
        typedArray.recycle();

        // The avatar styleable is read twice: this pass only gets the type, and the second pass
        // uses that type to pick which avatar attributes to load.
        TypedArray avatarTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsAvatarListItemView);
        if (avatarTypedArray != null) {
            avatarType = avatarTypedArray.getInt(R.styleable.AbsAvatarListItemView_list_avatar_type, DTCommonListItemAvatarType.NONE);
            avatarTypedArray.recycle();
        }
        TypedArray avatarSizedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsAvatarListItemView);
        if (avatarSizedArray != null) {
            avatarSize = avatarSizedArray.getInt(R.styleable.AbsAvatarListItemView_list_avatar_size, 0);

            // Only attributes that belong to the chosen avatar type are read; with NONE,
            // avatarImage, avatarBackground, iconFontText, iconFontSize and iconFontColor keep
            // their defaults of null or 0.
            if (avatarType == DTCommonListItemAvatarType.PIC) {
                avatarImage = avatarSizedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_image);
                avatarBackground = avatarSizedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_background);
            } else if (avatarType == DTCommonListItemAvatarType.ICONFONT) {
                avatarBackground = avatarSizedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_background);
                iconFontText = avatarSizedArray.getString(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_text);
                iconFontSize = avatarSizedArray.getDimension(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_size, 0);
                // Icon text color falls back to the level-1 base color, the same color used for
                // the main title.
                iconFontColor = avatarSizedArray.getColor(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_color,
                        ResourceUtils.getColor(R.color.ui_common_level1_base_color));
            }

            avatarSizedArray.recycle();
        }

        // The content area is set up before the action area; both read fields filled above.
        setContentViewType(contentType);
        setActionViewType(actionType);
    }

    /**
     * Only the view matching avatarType receives the given visibility, and the other one is set to
     * GONE; with NONE both are hidden whatever the argument, and an unknown type changes neither
     * view.
     */
    protected void setAvatarVisibility(int visibility) {
        if (avatarType == DTCommonListItemAvatarType.ICONFONT) {
            ViewUtils2.setViewVisibility(iftAvatar, visibility);
            ViewUtils2.setViewVisibility(imgAvatar, GONE);
        } else if (avatarType == DTCommonListItemAvatarType.PIC) {
            ViewUtils2.setViewVisibility(iftAvatar, GONE);
            ViewUtils2.setViewVisibility(imgAvatar, visibility);
        } else if (avatarType == DTCommonListItemAvatarType.NONE) {
            ViewUtils2.setViewVisibility(imgAvatar, GONE);
            ViewUtils2.setViewVisibility(iftAvatar, GONE);
        }
    }

    /**
     * 初始化内容区域
     *
     * @param contentViewType
     */
    private void setContentViewType(int contentViewType) {
        // DISABLE hides the content container, CUSTOM only shows it so callers can fill it
        // themselves, and MOBILE inflates the built-in title and avatar layout; any other value
        // leaves the container untouched.
        switch (contentViewType) {
            case DTCommonListItemContentType.DISABLE:
                contentContainer.setVisibility(GONE);
                break;
            case DTCommonListItemContentType.CUSTOM:
                contentContainer.setVisibility(VISIBLE);
                break;
            case DTCommonListItemContentType.MOBILE:
                contentContainer.setVisibility(VISIBLE);
                inflateContent(R.layout._ui_private_list_content);
                titleMain = (TextView) findViewById(R.id.text_title_main);
                ViewUtils2.setTextOrHide(titleMain, titleMainText);
                // The main title uses the level-1 base color and both subtitles the level-3 base
                // color, each with a faded variant for the disabled state.
                applyTextColorState(titleMain, ResourceUtils.getColor(R.color.ui_common_level1_base_color));
                titleSub1 = (TextView) findViewById(R.id.text_title_sub1);
                ViewUtils2.setTextOrHide(titleSub1, titleSub1Text);
                applyTextColorState(titleSub1, ResourceUtils.getColor(R.color.ui_common_level3_base_color));
                titleSub2 = (TextView) findViewById(R.id.text_title_sub2);
                ViewUtils2.setTextOrHide(titleSub2, titleSub2Text);
                applyTextColorState(titleSub2, ResourceUtils.getColor(R.color.ui_common_level3_base_color));
                titleLayout = findViewById(R.id.layout_title);
                imgAvatar = (ImageView) findViewById(R.id.img_avatar);
                iftAvatar = (DtIconFontTextView) findViewById(R.id.iconfont_avatar);
                // The text views exist only from this point, so they are synced here with the
                // inherited selectorEnabled flag; later changes arrive through onSelectorEnabled
                // and onSelectorDisabled.
                setTextEnable(selectorEnabled);

                boolean isNeedAvatar = (avatarType != DTCommonListItemAvatarType.NONE);
                setAvatarVisibility(isNeedAvatar ? VISIBLE : GONE);
                if (null != titleLayout) {
                    if (avatarType == DTCommonListItemAvatarType.ICONFONT) {
                        // The cast requires the title layout to sit in a RelativeLayout; adding
                        // RIGHT_OF places the titles beside whichever avatar view is visible, and
                        // with NONE no rule is added.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iconfont_avatar);
                        titleLayout.setLayoutParams(layoutParams);
                    } else if (avatarType == DTCommonListItemAvatarType.PIC) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
                        titleLayout.setLayoutParams(layoutParams);
                    }
                }

                float sizePx = 0;  // avatar width
                // Maps the size code to a dimension, for example avatarSize 2 gives
                // ui_common_list_avatar_size_normal; code 0 leaves sizePx at 0, so the avatar
                // keeps its inflated size.
                switch (avatarSize) {
                    case 1:
                        sizePx = getResources().getDimension(R.dimen.ui_common_list_avatar_size_small);
                        break;
                    case 2:
                        sizePx = getResources().getDimension(R.dimen.ui_common_list_avatar_size_normal);
                        break;
                    case 3:
                        sizePx = getResources().getDimension(R.dimen.ui_common_list_avatar_size_large);
                        break;
                }
                // The pixel dimension is truncated, not rounded, to an int.
                int avatarSizePx = (int) sizePx;

                if (avatarType == DTCommonListItemAvatarType.PIC) {
                    if (imgAvatar != null) {
                        setImageAvatarDrawable(avatarImage);
                        imgAvatar.setBackgroundDrawable(avatarBackground);
                        // The existing layout params object is changed in place only when a size
                        // was chosen.
                        if (avatarSizePx > 0) {
                            ViewGroup.LayoutParams layoutParams = imgAvatar.getLayoutParams();
                            layoutParams.width = avatarSizePx;
                            layoutParams.height = avatarSizePx;
                        }
                    }
                } else if (avatarType == DTCommonListItemAvatarType.ICONFONT) {
                    if (iftAvatar != null) {
                        iftAvatar.setBackgroundDrawable(avatarBackground);
                        iftAvatar.setText(iconFontText);
                        // An explicit icon font size wins; for example with iconFontSize 0 and
                        // avatarSize 3 the glyph is sized to the large avatar dimension in pixels,
                        // and when both are 0 the text size is left alone.
                        float size = iconFontSize > 0 ? iconFontSize : avatarSizePx;
                        if (size > 0) {
                            iftAvatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                        }
                        iftAvatar.setTextColor(iconFontColor);
                        if (avatarSizePx > 0) {
                            ViewGroup.LayoutParams layoutParams = iftAvatar.getLayoutParams();
                            layoutParams.width = avatarSizePx;
                            layoutParams.height = avatarSizePx;
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-entry ColorStateList: the given color when enabled and the same color at 0.28
     * of its alpha when not; a null view is ignored, so it is fine to call when the layout lacks
     * that id.
     */
    private static void applyTextColorState(TextView tv, @ColorInt int textColor) {
        int disabledTextColor = ColorUtils.withAlphaFraction(textColor, 0.28f);
        int[] colors = new int[]{textColor, disabledTextColor};
        // Order matters because the first matching state wins: enabled first, then the negated
        // attribute, which matches any state that is not enabled.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        if (tv != null) {
            tv.setTextColor(colorStateList);
        }
    }

    @Override
    final protected void onSelectorEnabled() {
        setTextEnable(true);
    }

    @Override
    final protected void onSelectorDisabled() {
        setTextEnable(false);
    }

    /**
     * Each title is null unless the MOBILE content layout was inflated, so every view is checked
     * before it is enabled or disabled.
     */
    private void setTextEnable(boolean enable) {
        if (titleMain != null) {
            titleMain.setEnabled(enable);
        }
        if (titleSub1 != null) {
            titleSub1.setEnabled(enable);
        }
        if (titleSub2 != null) {
            titleSub2.setEnabled(enable);
        }
    }

    private void setImageAvatarDrawable(Drawable drawable) {
        if (imgAvatar != null) {
            imgAvatar.setImageDrawable(drawable);
        }
    }

    /**
     * The avatar and title getters return null unless the content type is MOBILE; getImgAvatarView
     * and getCommonImageView return the same view.
     */
    public DtIconFontTextView getIftAvatarView() {
        return iftAvatar;
    }

    public ImageView getImgAvatarView() {
        return imgAvatar;
    }

    public TextView getTitleMain() {
        return titleMain;
    }

    public TextView getTitleSub1() {
        return titleSub1;
    }

    public TextView getTitleSub2() {
        return titleSub2;
    }

    public ImageView getCommonImageView() {
        return imgAvatar;
    }

    /**
     * Like the content setup: DISABLE hides the action container, CUSTOM only shows it, and each
     * other known type inflates its own layout through the inherited inflateAction and stores its
     * views; an unknown value changes nothing.
     */
    private void setActionViewType(int actionViewType) {
        switch (actionViewType) {
            case DTCommonListItemActionType.DISABLE:
                actionContainer.setVisibility(GONE);
                break;
            case DTCommonListItemActionType.CUSTOM:
                actionContainer.setVisibility(VISIBLE);
                break;
            case DTCommonListItemActionType.ARROW:
                actionContainer.setVisibility(VISIBLE);
                inflateAction(R.layout._ui_private_list_action_arrow);

                redBubble = findViewById(R.id.iv_red_dot);
                adsViewLayout = findViewById(R.id.ads_view_layout);
                actionTitleView = findViewById(R.id.text_righttext);
                // The action title text from XML is applied only for ARROW, the only action layout
                // that has a right text view.
                ViewUtils2.setTextOrHide(actionTitleView, actionTitleText);
                rightArrow = (DtIconFontTextView) findViewById(R.id.ic_action);
                break;
            case DTCommonListItemActionType.SWITCHER:
                actionContainer.setVisibility(VISIBLE);
                inflateAction(R.layout._ui_private_list_action_switcher);
                switchView = findViewById(R.id.sv_switch);

                break;
            case DTCommonListItemActionType.ICON:
                actionContainer.setVisibility(VISIBLE);
                inflateAction(R.layout._ui_private_list_action_icon);
                rightIcon = findViewById(R.id.right_icon);
                break;
            case DTCommonListItemActionType.BUTTON:
                actionContainer.setVisibility(VISIBLE);
                inflateAction(R.layout._ui_private_list_action_button);
                rightButton = findViewById(R.id.right_btn);
                break;
            default:
                break;
        }
    }

    public DtSwitchView getSwitch() {
        return switchView;
    }

    public DtIconFontTextView getRightIcon() {
        return rightIcon;
    }

    public DtRedView getRedBubble() {
        return redBubble;
    }

    public DtIconFontTextView getRightArrow() {
        return rightArrow;
    }

    public DtAdsViewLayout getAdsViewLayout() {
        return adsViewLayout;
    }

    public DtButton getRightButton() {
        return rightButton;
    }

    /**
     * 设置右部item类型
     *
     * @param actionType 类型, 见 {@link DTCommonListItemActionType}
     */
    public void setActionType(@DTCommonListItemActionType int actionType) {
        // The type is stored first so the align-id overrides see the new value. Fields set for an
        // earlier action type are not cleared here, so their getters keep returning the earlier
        // views.
        this.actionType = actionType;
        setActionViewType(this.actionType);
    }

    public void setActionTitle(String text) {
        // Only has a view to work on when the action type is ARROW; otherwise actionTitleView is
        // null and is passed to ViewUtils2 as is.
        ViewUtils2.setTextOrHide(actionTitleView, text);
    }

    public TextView getActionTitle() {
        return actionTitleView;
    }

    /**
     * 修改右侧icon
     */
    public void setRightIconText(String text) {
        // rightIcon is set only by the ICON action type, so for every other type this does
        // nothing.
        if (rightIcon != null) {
            rightIcon.setText(text);
        }
    }

    /**
     * Source retention means these are plain int constants checked only at compile time; the
     * constructor passes the attribute integers straight through as these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DTCommonListItemContentType.DISABLE, DTCommonListItemContentType.CUSTOM, DTCommonListItemContentType.MOBILE})
    public @interface DTCommonListItemContentType {
        // content Type
        int DISABLE = 0, CUSTOM = 1, MOBILE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DTCommonListItemAvatarType.NONE, DTCommonListItemAvatarType.ICONFONT, DTCommonListItemAvatarType.PIC})
    public @interface DTCommonListItemAvatarType {
        // avatar Type
        int NONE = 0, ICONFONT = 1, PIC = 2;
    }

    /**
     * Numbering does not follow the order listed in IntDef: SWITCHER is 3, ICON is 4 and BUTTON is
     * 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DTCommonListItemActionType.DISABLE, DTCommonListItemActionType.CUSTOM, DTCommonListItemActionType.ARROW, DTCommonListItemActionType.BUTTON, DTCommonListItemActionType.ICON, DTCommonListItemActionType.SWITCHER})
    public @interface DTCommonListItemActionType {
        // action View Type
        int DISABLE = 0, CUSTOM = 1, ARROW = 2, SWITCHER = 3, ICON = 4, BUTTON = 5;
    }

    @Override
    protected int getAlignHeaderViewId() {
        // Prefers the content container, then the action container, else 0; for example content
        // DISABLE with action ARROW gives R.id.action_container.
        return contentType != DTCommonListItemContentType.DISABLE ? R.id.content_container :
                (actionType != DTCommonListItemActionType.DISABLE ? R.id.action_container : 0);
    }

    @Override
    protected int getAlignContentViewId() {
        // Returns the main title id whenever content is not DISABLE, including CUSTOM, although
        // only the MOBILE layout inflated in this class is looked up for that id.
        return contentType != DTCommonListItemContentType.DISABLE ? R.id.text_title_main :
                (actionType != DTCommonListItemActionType.DISABLE ? R.id.action_container : 0);
    }

}
