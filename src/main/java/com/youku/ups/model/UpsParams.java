package com.youku.ups.model;

import android.os.Build;

import com.youku.ups.common.ULog;

import java.util.Map;

/**
 * Request parameters held in public fields. clone is shallow, so userParams and mAdMap are the
 * same map objects in the copy and the original.
 */
public class UpsParams implements Cloneable {
    /**
     * ups请求url参数
     */

    /*
     *  1. 指定视频id, 用户必须指定
     *  2. vid和showid只保留一个, ups检测到vid就忽略showid
     *  3. ups对vid使用特殊的解码编码, ups内部使用vid_encode, 外界使用vid
     */
    public String vid;

    /*
     *  1. 可选的, 不做为必选项
     */
    public String showid = null;
    public String show_videoseq = null;

   /*
    *  1. 和show_videoseq共存可用于选择剧集
    *  2. 对cateid有限制,目前只支持7,14
    */
    public String playlist_id = null;
    public String playlist_videoseq = null;

    /**
     * 码流参数
     */

    /*
     *  1. 是否使用h265码流
     *  2. 播码接入使用h265编码, 表明支持h265, 用户体验质量好
     *  3. 播码接入不使用h265编码, 表明不支持h265, 用户体验质量差
     *  4. 默认是-1
     *  5. 当有该值的时候优先级高于boolean enable_h265
     */
    public int h265 = 0;

    /*
     *  1. h265的开关
     *  2. 如果不传表示还是按照原来逻辑走的
     *  3. 传值表示会按当前特定的语言播放码 注意会覆盖h265的设置
     */
    public boolean enable_h265 = false;

    /*
     *  1. 播放语言
     *  2. 如果选择了中间监听码, 可以指定播放语言列表的语言类型
     *  3. 0-中文国语, 1-粤语, 2-英文
     *     4-无语言, 5-泰语, 6-越南语
     *     7-印度尼西亚语, 8-韩语, 9-日语
     *     10-中文普通话
     */
    public String language = null;

    /*
     * 1. 播放模式
     * 2. 1: 普清
     *    2: 标清
     *    3: 高清
     *    4: 超清
     *    5: 1080P
     *    6: 2K
     *    7: 4K
     *    8: HDR
     *    9: HDR高效灵动
     *    10:HDR灵动版
     *    11:Dobly
     *    12:杜比全景声
     *    13:3D
     *    14:杜比视界
     */
    public String media_type = null;

    /*
     * 1. 拥有隐藏权限时用于指定访问隐藏视频密码
     */
    public String password = null;

    /**
     * 用户身份识别参数
     */

    /*
     *  1. 用户client id
     */
    public String client_id = null;

    /*
     *  1. yktk=u_yktk2, 普通用户yktk认证, 没有yktk, 无法访问VIP视频
     *  2. yktk=vt_patch, vippasser拦截转码使用, 用户特殊身份, 不能看收费视频
     *  3. yktk=vt_patch_paid, vippasser拦截转码使用, 用户特殊身份, 忽略所有收费条件, 可以看收费视频
     *  4. yktk为空,
     *      4.1 不传yktk=空(游客), 没有yktk, 无法访问VIP视频
     *      4.2 yktk与sid/ code/gcode 一起传, 为登陆的yktk认证
     */
    public String yktk = null;
    public String stoken = null;
    public String ptoken = null;
    public String atoken = null;

    /**
     * 视频logo组件参数
     */

    /*
     *  1, 视频logo组件关闭logo等信息, 1-关闭全部, 2-关闭非付费视频, 3-关闭非会员每年logo+会员开关设置关闭logo, 默认不传参数, 表示使用后台设置的值
     */
    public int zhuanti_look = -1;

    /**
     * vt参数
     */

    /*
     *  1. xk是xk路数的关键字
     *  2. xk和t/ev(t表示时间, ev表示开关)都要传, 才会返回有效xk
     *  3. xk一般是standalone播码投放使用, 其他渠道不建议使用
     */
    public String xk = null;
    public String local_vid = null;
    public String local_time = null;
    public String local_point = null;

    /**
     * AD参数, 可以配置, 也可以不配置, 优酷内部会处理。
     * 这些值已经构成了mAdMap
     */
    public String mac = null;
    public String real_ipv4 = null;
    public String network = null;
    public String brand = null;
    public String os_ver = null;
    public String app_ver = null;

    /**
     * ups需要的相关请求类型
     */
    // 是否需要ad, 0: 不需要, 1: 需要
    public int needad = 0;

    /**
     * Primitive counters are copied by value in clone, so a copy's retry count changes without
     * touching the original.
     */
    public int retryCount = 0;
    public int retryTimesInOneConnect = 0;
    public UpsRequestCase upsRequestCase = UpsRequestCase.NORMAL;
    // 是否需要form里面的播放信息， 频道有ups_ret这个字段, 此条件不成立
    public String channel_id = null;

    /**
     * ups需要的ab test请求参数, 如果需要确定播放画质, 先走ab test.
     */
    // 0: createwebp, 1: 强制webp, 2: 强制通用格式, 3: WebP(没有H265时支持Webp，否则返回H264+通用格式), 4 :WebP(有H265时支持Webp，否则返回H264+通用格式)
    public int ups_req_type = 0;
    // 能否拿hdr码率(包含客户端不能播间接),根据UPS服务器abtest结果,传递清晰度信息,package有UpsClientAbility.hdrUpsDefinition转换而来.
    public int hdr_enable = 0;
    public int hdr_enable_4k = 0; //能否拿4kHDR码率
    public int hdr_720p = 0;
    public int hdr_1080p = 0;
    public int hdr_4k = 0;
    public int bf_diff_resolution = 0; //是否支持备份流码流不同清晰度
    public int drm_embedded_video = 0; //能否通过ups拿到video&audio embedded的视频 0 ：不能  1 ：能
    /**************************************************************************
     * 这里的清晰度使用ups的定义:
     *  0x0 -> 标清
     *  0x1 -> 流畅
     *  0x2 -> 高清
     *  0x3 -> 超清
     *  0x4 -> 1080P
     *  0x5 -> 4K
     *
     * 注意: 目前重点关注0x1, 确定xk默认清晰度
     *************************************************************************/
    public int preferClarity = -1;

    // 允许外面设置DRM级别
    public int drmLevel = -1;

    /**
     * 参与签名的字段(顺序不能改,由服务端决定)
     */
    // 是否有hdcp解密key。0 = 没有，走原有的视频播放能力类型(h264/h265/Webp)；1 = 有
    public String hdcp = null;
    //是否请求要拖放流。0 = 不请求要拖放流，老的接口；1 = 要拖放流。
    public int needbf = 1;
    //拖放流+drm请求在老的接口上加的字段。使用场景：一次同时返回拖放流连续体和drm许可。与 needbf独立，用于后台逻辑区分对待。
    //老的字段。0 = 来自盒子；1 = 来自华为应用商店（酷喵）；2 = 来自淘宝；3 = yingshi cast串流
    public int site = 1;
    //忽略是否购买视频。0 = 返回预览播放信息、下架、缺失：文件不存在、转码失败、未审核、转码中；1 = 返回收费播放信息+预览播放信息。
    public int fu = 1;
    // 窗口类型固定传mdevice
    public String wintype = "mdevice";
    // 播放卡里的视频采用什么版本的播放地址生成逻辑: 目前1.0版本(传空/传1.0)
    public String vs = "1.0";
    // 1. 设备操作系统, platform = android
    public String os = "android";
    // 2. 设备操作系统版本
    public String osv = Build.VERSION.RELEASE;
    // 3. 设备类型, type = tv, 盒子类型=Tvbox, tv类型="tv", pad类型="pad"
    public String bt = "tv";
    // 1. 终端类型, 传a: android
    public String aw = "a";
    // 8. 播放的广告类型, 前贴加后贴, 传pvpmid
    public String adext = null;
    // 对于热点低时延视频,播放时需要传递的参数,返回支持该直播参数的播参ts/cmf码流
    public String ev = null;
    // val=ccode+appid+appver+p; 参与签名的所有参数按照key升序排列,val值传递给服务端,得到ckey
    public String rst;//返回参数类型
    public String d;//区分端：1-手机端或htm5端，7-TV端，8-车载符盘（无人驾驶）
    public String partnerid;//合作方的ID，相当于ccode
    public String atm;//是h265视频还是h264视频(h265/h264)
    // 1. 版权保护水印参数emb
    public String emb;
    // 1. 播放清晰度参数dq
    public String dq;
    public String p = "27";
    // 设备标识  激活时获取的唯一标识串
    public String bd = null;

    /**
     * 这些是未参与签名，只用于AD（广告）的参数
     */
    public String guid;
    public String ouid;// 优酷内部认证 A-Z 内部用户校验使用
    public String net;
    public String pid;
    public String mdl;//设备名,
    public String dvw;//宽
    public String dvh;//高
    public String dprm;//水印回传参数:sysid-videoid
    public String lot; // 经度
    public String lat; // 纬度
    public String box; // 盒子类型，当bt为tv时有效 比如小米盒子到传xiaomi top盒子等
    public String im; // imei
    public String aid; // androidid
    public String ss; //DRM播站码新增--绑定序列号（暂时无用）
    public String aaid; // 谷歌广告id
    // 是否支持竖屏视频，可选值：0=不支持，1=支持
    public String isvert;
    // 如果指定了playlist_id、playlist_videoseq、lid， 则必须传递d_type
    public String lid;

    /**
     * A request given as a whole: with useUrlParams false and pass true, the fields come from this
     * JSON instead of the ones above.
     */
    public String json;
    public boolean useUrlParams = true;
    public boolean pass = false;
    public boolean isJbd = false;
    public String utdid;
    public String psid;
    public String ups_client_netip;
    public String ups_ts;
    public String ups_userid;
    public String node;
    public String nodedomain;
    public String nodeappid;
    // 默认是20，针对于不同的视频源站使用不同的帧间率。取值说明如下：
    // 10：超超超广角 (油管:360,专用于预加载列表)
    // 11：超超广角 (超广角地带短视频站源)
    // 12：超广角 (播站转码5分钟广角站源--youku_max_5分钟)
    // 13：广角 (播站转码5分钟非广角站源--youku_max)
    // 20：默认站源 (普通站源：点播2分钟、直播5分钟等)
    // 21：超广角点播站源60 (超广角停顿3秒点播60帧间率站源)
    // 25: 2分钟站源(M3U8, 因buffer大充填中, 专用于播码接入)
    // 30：超广角点播站源30 (超广角停顿3秒点播30帧间率站源,未发布)
    // 32：万广播站站源 (用于定制静音视频)
    // 40：电影类型的精品视频 (youku_cinema站源)
    // 41：超超短广角地带视频回看源 (流量影响不到30s，，超超短宽松可到7s)
    // 彩蛋
    // 2097152 (2^21 试播视频站源)
    // 500(主要用于双镜头视频（淘宝流量卡）)
    // 800(用于非素材回看)
    public String d_type;
   // 是否支持Drm, 1-使用drm, 0-不使用drm
    public int drm_type = 0;
    // 是否拉取top流（含播放源分层, 默认centos的StreamType::RT_M3U8_MASTER, stanlalone的StreamType::RT_M3U8_MASTER（抖音一期是master_mtdef）,谷歌关闭master_m3u8, 只请求StreamType::RT_M3U8_MASTER_MTID)，0：拉取master_m3u8, 流类型取其他值可让服务端返回master_m3u8为空。master_m3u8在直播点播也有一个明确可设置的值
    public int master_m3u8 = -1;
    //（扩展type）针对“query”码流通道，增加根据语言ID，取出/播放该情况的码流，这里暂时只需要增加1类：无语言（语言ID=4）；为了防止未来语言也要传值的情况出现，这里跟语言绑定，不独立为新参数；如果未来有语言类的没有码流的情况出现，只需要在下发数据时做好命名即可，不需要动协议了；如果传入的ccode也走“query”码流通道：
    //扩展参数：ext_tag=termal_2_dsm==或者v=3；
    public String extag = null;
    // 针对中兴手机，ups根据名字麻烦中兴切视频码流
    public String device_name = null;

    /**
     * Already set by the initializer and set again in the constructor; ccode is never null after
     * construction unless assigned null.
     */
    public String ccode = "";
    // 文件原始url, 当没有点播视频时, 将原url返回到客户端使用
    public String userUrl = null;
    // 用于动画云调度校验参数, 放在ups请求的webapi的userParams字段中
    public Map<String, String> userParams = null;

    /**
     * Starts as null. After clone, the same map instance is shared, so writes through one object
     * show in the other.
     */
    public Map<String, String> mAdMap = null;

    /**
     * Overrides the field initializer of h265 (0), so a new instance starts at -1, the default the
     * h265 comment describes.
     */
    public UpsParams() {
        h265 = -1;
        ccode = "";
    }

    /**
     * Shallow copy through Object.clone. Map fields are shared, not duplicated.
     */
    @Override
    public Object clone(){
        Object o = null;
        try{
            o = (UpsParams)super.clone();
        }catch(CloneNotSupportedException e){
            // This class implements Cloneable, so this branch cannot run and clone does not return
            // null in practice.
            e.printStackTrace();
        }
        return o;
    }
    /**
     * 记录drm相关包含HDR的参数.
     *
     * @return 各能力位组合成的播放能力值
     */
    public int getPlayAbility() {
        // Logs the raw values before they are normalised below.
        ULog.d("hdr_enable: " + hdr_enable + ", hdr_enable_4k: " + hdr_enable_4k + ", hdr_720p: " + hdr_720p +
                ", hdr_1080p: " + hdr_1080p + ", hdr_4k: " + hdr_4k +
                ", bf_diff_resolution: " + bf_diff_resolution + ", drm_embedded_video: " + drm_embedded_video);
        // Any value other than 0 or 1 is turned into 0. This keeps each flag to a single bit so it
        // cannot spill into neighbouring bits. The corrected values are written back into the
        // fields, so calling this method changes the object.
        hdr_enable = hdr_enable == 0 || hdr_enable == 1 ? hdr_enable : 0;
        hdr_enable_4k = hdr_enable_4k == 0 || hdr_enable_4k == 1 ? hdr_enable_4k : 0;
        hdr_720p = hdr_720p == 0 || hdr_720p == 1 ? hdr_720p : 0;
        hdr_1080p = hdr_1080p == 0 || hdr_1080p == 1 ? hdr_1080p : 0;
        hdr_4k = hdr_4k == 0 || hdr_4k == 1 ? hdr_4k : 0;
        bf_diff_resolution = bf_diff_resolution == 0 || bf_diff_resolution == 1 ? bf_diff_resolution : 0;
        drm_embedded_video = drm_embedded_video == 0 || drm_embedded_video == 1 ? drm_embedded_video : 0;
        // Bit layout: bit 12 drm_embedded_video, bit 10 bf_diff_resolution, bit 9 hdr_enable_4k,
        // bit 8 hdr_enable, bit 2 hdr_4k, bit 1 hdr_1080p, bit 0 hdr_720p. Bits 3 to 7 and bit 11
        // are always 0. Example: hdr_enable=1, hdr_1080p=1, hdr_720p=1 gives 256+2+1 = 259. With
        // all flags set the result is 5895.
        int play_ability = (drm_embedded_video << 12) | (bf_diff_resolution << 10) | (hdr_enable_4k << 9) | (hdr_enable << 8) | (hdr_4k << 2) |
                (hdr_1080p << 1) | hdr_720p;

        ULog.d( "play_ability: " + play_ability);
        return play_ability;
    }
}
