/*
 * Describes a card's colour theme: a base theme name (white or black), a server-supplied
 * themeConfig map, and six resolved colour strings for the background, name, title, telephone,
 * button and QR code blocks. The constructor fills every colour from getDefaultColor for the given
 * theme. fromIdl then overrides individual colours with any non-empty entries in themeConfig under
 * the THEME_ATTR_* keys. toIdl sends only theme, themeConfig, orgThemeId and canChange, so a
 * colour field changed locally is lost on a round trip unless it is also put into themeConfig.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardStyleModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 名片样式
 *
 * @see CardStyleModel
 */
public class CardStyleObject implements Serializable {
    private static final long serialVersionUID = 467603142249131706L;

    /**
     * 白色
     */
    public static final String THEME_WHITE = "white";
    /**
     * 黑色
     */
    public static final String THEME_BLACK = "black";
    /**
     * background
     */
    private static final String THEME_ATTR_BG = "bgColor";
    /**
     * name theme
     */
    private static final String THEME_ATTR_NAME_BLOCK = "nameBlockColor";
    /**
     * title theme
     */
    private static final String THEME_ATTR_TITLE_BLOCK = "titleBlockColor";
    /**
     * telephone theme
     */
    private static final String THEME_ATTR_TEL_BLOCK = "telBlockColor";
    /**
     * button theme
     */
    private static final String THEME_ATTR_BTN_BLOCK = "btnBlockColor";
    /**
     * qr code theme
     */
    private static final String THEME_ATTR_QR = "qrColor";
    /**
     * theme type
     */
    public static final int TYPE_BG = 1;
    /**
     * Selectors for getDefaultColor; each one matches one colour field and one THEME_ATTR_* key,
     * and any other number yields null.
     */
    public static final int TYPE_NAME = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_TEL = 4;
    public static final int TYPE_BTN = 5;
    public static final int TYPE_QR = 6;

    /**
     * @see CardStyleObject#THEME_WHITE
     * @see CardStyleObject#THEME_BLACK
     */
    @Expose
    public String theme;
    /**
     * fromIdl reads only the THEME_ATTR_* keys such as "bgColor"; any other entries are kept and
     * sent back but ignored here.
     */
    @Expose
    public Map<String,String> themeConfig;
    /**
     * The constructor seeds this with the theme name; fromIdl replaces it with the model's value.
     */
    @Expose
    public String orgThemeId;
    /**
     * 是否允许修改
     */
    @Expose
    public boolean canChange;

    @Expose
    public String bgColor;
    /**
     * nick name theme
     */
    @Expose
    public String nameBlockColor;
    /**
     * title theme
     */
    @Expose
    public String titleBlockColor;
    /**
     * tel theme
     */
    @Expose
    public String telBlockColor;
    /**
     * button theme
     */
    @Expose
    public String btnBlockColor;
    /**
     * qr code theme
     */
    @Expose
    public String qrColor;

    /**
     * Defaults to the white theme, so a bare instance carries the white colour set.
     */
    public CardStyleObject(){
        this(THEME_WHITE);
    }


    /**
     * Seeds orgThemeId with the theme name and starts themeConfig as an empty mutable map. A theme
     * other than "white" or "black", including null, leaves all six colour fields null, because
     * getDefaultColor matches neither branch.
     */
    public CardStyleObject(String theme){
        this.theme = theme;
        this.orgThemeId = theme;

        this.themeConfig = new HashMap<>();

        this.bgColor = getDefaultColor(theme, TYPE_BG);
        this.nameBlockColor = getDefaultColor(theme, TYPE_NAME);
        this.titleBlockColor = getDefaultColor(theme, TYPE_TITLE);
        this.telBlockColor = getDefaultColor(theme, TYPE_TEL);
        this.btnBlockColor = getDefaultColor(theme, TYPE_BTN);
        this.qrColor = getDefaultColor(theme, TYPE_QR);
    }


    /**
     * Unlike the other converters here, a null model yields a white-theme default instead of null.
     * Otherwise the model's theme picks the default colours, and each colour is replaced only when
     * themeConfig holds a non-empty string for its key. Example: theme "black" with themeConfig
     * {"bgColor": "#FF000000"} gives bgColor "#FF000000", while nameBlockColor keeps the black
     * default "#FFFFFFFF".
     */
    public static CardStyleObject fromIdl(CardStyleModel idl){
        CardStyleObject vo = null;
        if(idl == null){
            vo = new CardStyleObject(THEME_WHITE);
        }else{
            vo = new CardStyleObject(idl.theme);
            vo.theme = idl.theme;
            // The model's map is assigned by reference, so later edits to vo.themeConfig also
            // change the model's map. It may also be null, which replaces the empty map the
            // constructor created.
            vo.themeConfig = idl.themeConfig;
            vo.orgThemeId = idl.orgThemeId;
            vo.canChange = ConvertVoUtil.convertBoolean(idl.canChange);

            Map<String, String> themeMap = idl.themeConfig;
            if(themeMap != null){
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_BG))){
                    vo.bgColor = themeMap.get(THEME_ATTR_BG);
                }
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_NAME_BLOCK))){
                    vo.nameBlockColor = themeMap.get(THEME_ATTR_NAME_BLOCK);
                }
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_TITLE_BLOCK))){
                    vo.titleBlockColor= themeMap.get(THEME_ATTR_TITLE_BLOCK);
                }
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_TEL_BLOCK)))
                {
                    vo.telBlockColor = themeMap.get(THEME_ATTR_TEL_BLOCK);
                }
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_BTN_BLOCK))){
                    vo.btnBlockColor = themeMap.get(THEME_ATTR_BTN_BLOCK);
                }
                if(!TextUtils.isEmpty(themeMap.get(THEME_ATTR_QR))){
                    vo.qrColor = themeMap.get(THEME_ATTR_QR);
                }
            }

        }

        return vo;
    }

    /**
     * The colour fields are not written; only the theme name and config map carry the style, and
     * the map is handed over by reference.
     */
    public CardStyleModel toIdl(){
        CardStyleModel idl = new CardStyleModel();
        idl.theme = this.theme;
        idl.themeConfig = this.themeConfig;
        idl.orgThemeId = this.orgThemeId;
        idl.canChange = this.canChange;

        return idl;
    }


    /**
     * Switches on type, then compares theme with the two known names using TextUtils.equals, which
     * tolerates a null theme. An unknown type or theme returns null. Example: ("black", TYPE_TEL)
     * gives "#B8FFFFFF", while ("blue", TYPE_TEL) gives null.
     */
    public static String getDefaultColor(String theme, int type){
        String defaultColor = null;
        switch (type){
            case TYPE_BG:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#FFFFFFFF";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#FF363636";
                }
                break;
            case TYPE_NAME:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#FF191F25";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#FFFFFFFF";
                }
                break;
            case TYPE_TITLE:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#8F191F25";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#FFFFFFFF";
                }
                break;
            case TYPE_TEL:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#8F191F25";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#B8FFFFFF";
                }
                break;
            case TYPE_BTN:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#8F191F25";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#FFFFFFFF";
                }
                break;
            case TYPE_QR:
                if(TextUtils.equals(THEME_WHITE, theme)){
                    defaultColor = "#47191F25";
                }else if(TextUtils.equals(THEME_BLACK, theme)){
                    defaultColor = "#66FFFFFF";
                }
                break;
        }

        return defaultColor;
    }
}
