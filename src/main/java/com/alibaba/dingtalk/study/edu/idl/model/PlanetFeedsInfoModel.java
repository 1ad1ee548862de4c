/*
 * Feed record with 22 numbered fields covering identity, type, view and subscribe counts, pricing
 * and trial play, playback data, publisher, links, status and times. decode stores each value by
 * its @FieldId number without conversion, so numeric-looking values such as duration stay strings.
 * Every field is a reference type, so a null value simply clears that field.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PlanetFeedsInfoModel implements Marshal {
    // FeedType类型：视频
    public static final int TYPE_VIDEO = 2;

    // FeedId主键
    @FieldId(1)
    public String feedId;
    // Title
    @FieldId(2)
    public String title;
    // FeedType 类型: 1: 文章        2: 视频   3: live
    @FieldId(3)
    public Integer feedType;
    // Feed属性: 2：vod   3：live
    @FieldId(4)
    public Integer feedProperty;
    // 视频时长，单位秒
    @FieldId(5)
    public String duration;
    // PV值
    @FieldId(6)
    public Long pv;
    // 订阅数
    @FieldId(7)
    public Integer subscribeCount;
    // 价格
    @FieldId(8)
    public Long price;
    // 是否付费1：免费  0：付费
    @FieldId(9)
    public Integer needPay;
    // 是否免费试看
    @FieldId(10)
    public Integer trailPlay;
    // 免费试看时间(秒)
    @FieldId(11)
    public Integer trailPlayTime;
    @FieldId(12)
    public String playAuth;

    @FieldId(13)
    public String videoId;
    @FieldId(14)
    public String playUrl;
    @FieldId(15)
    public Integer mcnMark; // 0为个人，1为第三方

    @FieldId(16)
    public String itemId;
    @FieldId(17)
    public String mcnId;

    @FieldId(18)
    public String jumpUrl;
    // 1 点播,3 直播
    @FieldId(19)
    public Integer status;

    @FieldId(20)
    public Long startTime;

    @FieldId(21)
    public String coverUrl;

    @FieldId(22)
    public Long updateTime;



    /**
     * Each number from 1 to 22 matches one case; any other number falls through the switch and
     * changes nothing.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.feedId = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                // Cast to Integer, so a Long value throws ClassCastException. Example: decode(3,
                // 2) stores 2, equal to TYPE_VIDEO; because feedType is boxed, comparing it with
                // == against that int unboxes and throws when feedType is null.
                this.feedType = (Integer)value;
                break;
            case 4:
                this.feedProperty = (Integer)value;
                break;
            case 5:
                this.duration = (String)value;
                break;
            case 6:
                this.pv = (Long)value;
                break;
            case 7:
                this.subscribeCount = (Integer)value;
                break;
            case 8:
                // The decoded Long is stored as given, with no unit conversion.
                this.price = (Long)value;
                break;
            case 9:
                this.needPay = (Integer)value;
                break;
            case 10:
                this.trailPlay = (Integer)value;
                break;
            case 11:
                this.trailPlayTime = (Integer)value;
                break;
            case 12:
                this.playAuth = (String)value;
                break;
            case 13:
                this.videoId = (String)value;
                break;
            case 14:
                this.playUrl = (String)value;
                break;
            case 15:
                this.mcnMark = (Integer)value;
                break;
            case 16:
                this.itemId = (String)value;
                break;
            case 17:
                this.mcnId = (String)value;
                break;
            case 18:
                this.jumpUrl = (String)value;
                break;
            case 19:
                // status and feedProperty carry separate codes; each is copied as is, with no
                // check against the values listed in the comments above.
                this.status = (Integer)value;
                break;
            case 20:
                this.startTime = (Long)value;
                break;
            case 21:
                this.coverUrl = (String)value;
                break;
            case 22:
                this.updateTime = (Long)value;
                break;
        }
    }
}
