/*
 * Assembles the key-value parameters handed to the top library, as a JSON-backed object inherited
 * from BaseInfo. The constants name the keys, and Builder collects keys in a JSONObject and
 * creates an instance from its JSON text. update then fills playback values from an
 * UpsInfoDelegate and the caller's arguments through putValue. Last, it adds fields to the nested
 * "de" → "systemInfo" object when that object is present. The subcategory string and video info
 * found early in update are reused in the systemInfo step, so those steps must keep their order.
 */
package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.FeeInfo;
import com.youku.ups.bean.ShowInfo;
import com.youku.ups.bean.TrialInfo;
import com.youku.ups.bean.UpsCkeyInfo;
import com.youku.ups.bean.UserInfo;
import com.youku.ups.bean.VideoInfo;
import com.yunos.tv.player.data.BaseInfo;

import java.util.List;

/**组装优酷 toplib 需要的参数*/
public class YkAdTopParams extends BaseInfo {
    private static final String TAG = "YkAdTopParams";
    /**ad optional key*/
    public static final String TAG_YKADP_PARTNERID = "partnerid";

    /**ykadexternal key*/
    public static final String TAG_YKADP_D = "d";
    /**
     * Key strings; update writes most keys as literals equal to these values rather than through
     * the constants, so changing a constant's value here does not change what update writes.
     */
    public static final String TAG_YKADP_U = "u";
    public static final String TAG_YKADP_S = "s";
    public static final String TAG_YKADP_K = "k";
    public static final String TAG_YKADP_V = "v";
    public static final String TAG_YKADP_P = "p";
    public static final String TAG_YKADP_PN = "pn";
    public static final String TAG_YKADP_DQ = "dq";
    public static final String TAG_YKADP_SVER = "sver";
    public static final String TAG_YKADP_VL = "vl";
    public static final String TAG_YKADP_UUID = "uuid";
    public static final String TAG_YKADP_GUID = "guid";
    public static final String TAG_YKADP_VC = "vc";
    public static final String TAG_YKADP_SS = "ss";
    public static final String TAG_YKADP_AC = "ac";
    public static final String TAG_YKADP_RST = "rst";
    public static final String TAG_YKADP_BD = "bd";
    public static final String TAG_YKADP_OUID = "ouid";
    public static final String TAG_YKADP_IP = "ip";
    public static final String TAG_YKADP_ISVERT = "isvert";
    public static final String TAG_YKADP_CT = "ct";
    public static final String TAG_YKADP_TT = "tt";
    public static final String TAG_YKADP_FU = "fu";
    public static final String TAG_YKADP_VS = "vs";
    public static final String TAG_YKADP_BOX = "box";
    public static final String TAG_YKADP_CALLBACK = "callback";
    public static final String TAG_YKADP_OS = "os";
    public static final String TAG_YKADP_OSV = "osv";
    public static final String TAG_YKADP_WINTYPE = "wintype";
    public static final String TAG_YKADP_NET = "net";
    public static final String TAG_YKADP_AW = "aw";
    public static final String TAG_YKADP_AVS = "avs";
    public static final String TAG_YKADP_BT = "bt";
    public static final String TAG_YKADP_CCODE = "ccode";
    public static final String TAG_YKADP_LAT = "lat";
    public static final String TAG_YKADP_CS = "cs";
    public static final String TAG_YKADP_PAID = "paid";
    public static final String TAG_YKADP_VIP = "vip";
    public static final String TAG_YKADP_TI = "ti";
    public static final String TAG_YKADP_MDL = "mdl";
    public static final String TAG_YKADP_DVW = "dvw";
    public static final String TAG_YKADP_DVH = "dvh";
    public static final String TAG_YKADP_PVER = "pver";
    public static final String TAG_YKADP_AAID = "aaid";
    public static final String TAG_YKADP_IDFA = "idfa";
    public static final String TAG_YKADP_MAC = "mac";
    public static final String TAG_YKADP_IM = "im";
    public static final String TAG_YKADP_LID = "lid";
    public static final String TAG_YKADP_LOT = "lot";
    public static final String TAG_YKADP_PT = "pt";
    public static final String TAG_YKADP_ADEXT = "adext";
    public static final String TAG_YKADP_PID = "pid";
    public static final String TAG_YKADP_AID = "aid";
    public static final String TAG_YKADP_UTDID = "utdid";
    public static final String TAG_YKADP_SITE = "site";
    public static final String TAG_YKADP_ISP = "isp";
    public static final String TAG_YKADP_DPRM = "dprm";
    public static final String TAG_YKADP_ATM = "atm";
    public static final String TAG_YKADP_SYSTEM_INFO = "systemInfo";
    public static final String TAG_YKADP_DE = "de";
    public static final String TAG_YKADP_TD = "td";
    public static final String TAG_YKADP_PS = "ps";
    public static final String TAG_YKADP_UK = "uk";
    public static final String TAG_YKADP_VR = "vr";
    public static final String TAG_YKADP_PTOKEN = "ptoken";
    public static final String TAG_YKADP_STOKEN = "stoken";
    public static final String TAG_YKADP_ATOKEN = "atoken";
    public static final String TAG_YKADP_SID = "sid";
    public static final String TAG_CLIENT_FROM = "appc";
    public static final String TAG_CLIENT_ID = "client_id";
    public static final String TAG_YKADP_SITE_TYPES = "siteTypes";
    /** just for ad 贴片不相关、不透传类型的视频 vit */
    public static final String TAG_VIDEO_TYPE = "vit";
    public static final String TAG_YKADP_UNION = "union";
    private String ADEXT;
    private String CS;
    private String CT;
    private String DE;
    private String DQ;
    private int FU;
    private String IP;
    private String K;
    private String MAC;
    private int PAID;
    private String RST;
    private int S;
    private String SID;
    private String TI;
    private String TT;
    private int U;
    private String UK;
    private int V;
    private int VIP;
    private int VL;

    /**
     * Collects keys in a public JSONObject; each constructor only sets json, and put and putInt
     * return the builder so calls can be chained.
     */
    public static final class Builder {
        public JSONObject json ;
        public Builder() throws Exception {
            json = new JSONObject();
        }
        public Builder(String json) throws Exception {
            // The text is parsed with fastjson, and the builder then works on the parsed object.
            this.json = JSON.parseObject(json);
        }

        public Builder(JSONObject json)
                throws Exception {
            // Keeps the caller's object itself rather than a copy of its entries, so later put
            // calls change that same object.
            this.json = json;
        }

        public final YkAdTopParams build() throws Exception {
            // Passes serialized text, not the object, so puts made on this builder after build
            // cannot reach the returned instance, and the builder can be reused for another build.
            return new YkAdTopParams(json.toString());
        }

        public final Builder put(String name, Object value) throws Exception {
            json.put(name, value);
            return this;
        }

        /**
         * Behaves the same as put; the int is boxed and stored as a number.
         */
        public final Builder putInt(String name, int value) throws Exception {
            json.put(name, value);
            return this;
        }

        @Override
        public final String toString() {
            // Returns the same JSON text that build passes on.
            return json.toString();
        }
    }

    /**
     * Instantiates youkutop builder params.
     */
    private YkAdTopParams() throws Exception{
        super();
    }

    /**
     * Instantiates youkutop params.
     *
     * @param json the json
     */
    public YkAdTopParams(String json) throws Exception {
        // Hands the JSON text to BaseInfo's constructor.
        super(json);
    }

    /**
     * Instantiates youkutop params.
     *
     * @param json the json
     */
    public YkAdTopParams(JSONObject json) throws Exception {
        // Hands the object to BaseInfo's constructor.
        super(json);
    }

    /**
     * Fills the ad parameters for the current video from the UPS data and the caller's arguments;
     * a null upsInfo returns at once with nothing written. Each UPS section is read only when
     * present, so a missing section means its keys are not written by this call.
     */
    public void update(UpsInfoDelegate upsInfo, boolean isFullScreen, String showId, String definition, String ptoken, String stoken, String atoken, String nClientId) {
        if (upsInfo == null)
            return;
        // Any Throwable below is caught and printed; writes made before the failure are not
        // undone, so the object can be left partly updated.
        try {
            // Starts empty and is reused in the systemInfo step; without video info it stays empty
            // and view_type is written as "".
            String sCats=  "";
            VideoInfo videoInfo = upsInfo == null ? null :upsInfo.getVideoInfo();
            if (videoInfo != null) {
                // The duration is narrowed to int by a cast before being stored under vl.
                final int videoLen = (int) videoInfo.getSeconds();
                putValue("site", "1");
                putValue("vl", videoLen);// duration
                putValue("ct", videoInfo.getcategoryLetterId());// cid，后台表示类型
                // fu is written as the string "1" or "0", whereas vip below is written as the int
                // 1 or 0.
                putValue("fu", isFullScreen ? "1" :"0");
                // join the ids of all named subcategories with "|"
                List<VideoInfo.Subcategories> lSubCats = videoInfo.getSubcategories();
                if(lSubCats != null && lSubCats.size() > 0) {
                    for(int h=0, h_end=lSubCats.size(); h < h_end; h++) {
                        VideoInfo.Subcategories subCats = lSubCats.get(h);
                        if(subCats != null && !TextUtils.isEmpty(subCats.getName())) {
                            // The separator goes only between ids: for subcategories (12,
                            // "Comedy"), (30, ""), (7, "Drama") the unnamed one is skipped and the
                            // result is "12|7".
                            if(sCats.length() > 0) {
                                sCats += "|";
                            }
                            sCats += (subCats.getId());
                        }
                    }
                }
                putValue("cs", sCats == null ? "" : sCats);
                putValue("v", videoInfo.getId());// vid
                // Tags are joined with "|"; a null tag list still writes the key, with an empty
                // string.
                putValue("k", videoInfo.getTags() == null ? "": TextUtils.join("|", videoInfo.getTags()));//tag
                // pver comes from the player library version, not from the UPS data.
                putValue("pver", AliPlayerFactory.getVersion());
                putValue("u", videoInfo.getUserid());
                putValue("ti", videoInfo.getTitle());
            }

            // this type may be not exist
            TrialInfo trialInfo = upsInfo == null ? null : upsInfo.getTrialInfo();
            // tt is written only when the response carries trial info.
            if (trialInfo != null)
                putValue("tt", trialInfo.getType());

            // this type may be not exist
            ShowInfo showInfo = upsInfo == null ? null : upsInfo.getShowInfo();
            if (showInfo != null) {
                putValue("paid", showInfo.getVideo_pay());// 当前视频计费类型
                putValue("s", showInfo.getId());
                // vit is the show's video type; the constant's comment marks it as used just for
                // ads.
                putValue("vit", showInfo.getShow_videotype());
            }

            UserInfo userInfo = upsInfo == null ? null : upsInfo.getUserInfo();
            if (userInfo != null) {
                // 用户会员状态
                putValue("vip", (userInfo.isVip() ? 1 : 0)); // 0 or 1
            }

            // Each token and the client id is written only when non-empty, so a null or empty
            // argument leads to no write for that key.
            if (!TextUtils.isEmpty(ptoken)) {
                putValue(TAG_YKADP_PTOKEN, ptoken);
            }
            if (!TextUtils.isEmpty(stoken)) {
                putValue(TAG_YKADP_STOKEN, stoken);
            }

            if (!TextUtils.isEmpty(atoken)) {
                putValue(TAG_YKADP_ATOKEN, atoken);
            }

            if (!TextUtils.isEmpty(nClientId)) {
                putValue(TAG_CLIENT_ID, nClientId);
            }
            // 更新sid
            UpsCkeyInfo infoCkey = upsInfo == null ? null : upsInfo.getUpsCkeyInfo();
            if(infoCkey != null) {
                // sid takes the psid field of the ckey info.
                putValue("sid", infoCkey.psid);
            }

            // dq is passed to putValue unconditionally, including when definition is null.
            putValue("dq", definition);

            // Walks getJSONObject() → "de" → "systemInfo"; fastjson's getJSONObject returns null
            // for a missing key, so if any level is absent the whole systemInfo block is skipped.
            JSONObject jobjAll = getJSONObject();
            JSONObject jobjSystemInfo = null;
            JSONObject jobjRoot = null;
            if (jobjAll != null) {
                jobjRoot = jobjAll.getJSONObject(TAG_YKADP_DE);
            }

            if (jobjRoot != null) {
                jobjSystemInfo = jobjRoot.getJSONObject(TAG_YKADP_SYSTEM_INFO);
            }

            if (jobjSystemInfo != null) {
                // 数据来源
                jobjSystemInfo.put("from", "7");
                // 视频频道类型
                if (videoInfo != null) {
                    // channel_type repeats the category letter id already written under ct.
                    jobjSystemInfo.put("channel_type", videoInfo.getcategoryLetterId());
                }
                if(sCats == null) {
                    sCats = "";
                }
                // 子类型ID 如电影->喜剧,则子类型ID是喜剧的ID
                jobjSystemInfo.put("view_type", sCats);

                // program_id comes from the showId argument, which is separate from the show id
                // written under s from showInfo.
                jobjSystemInfo.put("program_id", showId);
                // 隶属某个系列的相关专题列表ID
                jobjSystemInfo.put("tags", "");

                // 影片付费方式：2:预告 5:会员
                List<String> lPaidType = null;
                FeeInfo feeInfo = upsInfo == null ? null : upsInfo.getFeeInfo();
                if(feeInfo != null) {
                    lPaidType = feeInfo.paid_type;
                }
                // charge_type is "5" only when paid_type contains exactly "mon"; otherwise,
                // including a missing FeeInfo or null list, it is "2". For example ["mon", "tvod"]
                // gives "5" and ["tvod"] gives "2".
                boolean isPaid = (lPaidType != null && lPaidType.contains("mon"));
                jobjSystemInfo.put("charge_type", (isPaid ? "5" : "2"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
