package com.alibaba.doraemon.statistics;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.doraemon.statistics.unify.UnityFlow;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * 统计埋点接口类，接口用于统计打点。
 */
public interface Statistics {

    /**
     * Every field in an interface is implicitly public static final. These are compile-time
     * constants, so javac copies their values into calling classes. A changed value reaches a
     * caller only after that caller is recompiled.
     */
    public static final String STATISTICS_ARTIFACT = "STATISTICS";

    //统计事件类型
    public static final int PAGE_SWITCH_PERF_STATISTICS = 1;
    /**
     * Enter and leave are 2 and 3, right after page switch at 1, so all page events share high
     * byte 0.
     */
    public static final int PAGE_ENTER_STATISTICS = 2;
    public static final int PAGE_LEAVE_STATISTICS = 3;
    /**
     * The event types cluster by high byte. 256 is 0x100 (path), 513 and 514 are 0x201 and 0x202
     * (click), 769 to 771 are 0x301 to 0x303 (user), and 24576 is 0x6000 (custom). A new type that
     * follows this pattern takes the next free low byte under its family's high byte.
     */
    public static final int PAGE_PATH_STATISTICS = 256;
    /**
     * Click family under high byte 0x2: control is 0x201 and item is 0x202.
     */
    public static final int CLICK_CTRL_STATISTICS = 513;
    public static final int CLICK_ITEM_STATISTICS = 514;
    /**
     * User family under high byte 0x3. Login failure is 771 (0x303), placed after register at 770
     * rather than next to login at 769.
     */
    public static final int USER_LOGIN_STATISTICS = 769;
    public static final int USER_REGISTER_STATISTICS = 770;
    public static final int USER_LOGIN_FAIL_STATISTICS = 771;
    /**
     * 24576 is 0x6000, or 24 × 1024. This leaves the range 0x400 to 0x5FFF unused by these types.
     */
    public static final int CUSTOM_STATISTIC = 24576;

    /**
     * Type values for getUnifyStatistics(int). They run from 0x00 to 0x03 with no gaps, and 0x00
     * is the default type. This series is separate from the event type codes above, and values
     * overlap between the two: 1, 2 and 3 appear in both. Do not pass one kind where the other is
     * expected.
     */
    public static final int UNIFY_STATISTICS_TYPE_DEFAULT = 0x00;
    public static final int UNIFY_STATISTICS_TYPE_FULL_FLOW = 0x01;

    public static final int UNIFY_STATISTICS_TYPE_FILE_UPLOAD = 0x02;

    public static final int UNIFY_STATISTICS_TYPE_FILE_DOWN_LOAD = 0x03;

    /**
     * Fault codes passed to commitFaultEvent(int). Each is five digits, and the first two digits
     * follow the banner the code sits under: 11 for IM, 12 for multimedia calls, 13 for contacts,
     * 14 for other, and 21 to 24 for the WUKONG groups. Declaration order is not numeric order:
     * 11104 is declared after 11106, and 13501 before 13301. Check a new value against every
     * constant here, not just its neighbours, or two events will report under one code. Because
     * this class is nested in an interface, it is implicitly public and static.
     */
    final static public class FaultEvent {

		/********************************************** IM **************************************************/

        /*** IMDing相关异常 Begin***/
        /**=================IMDing应用 BEGIN=========================*/
        //消息接收
        public static final int EXCEPTION_IMDING_DING_SR = 11201;
        //DING应用
        public static final int EXCEPTION_IMDING_DING_APP = 11202;
        //DING消息
        public static final int EXCEPTION_IMDING_DING_MESSAGE = 11203;
        //音讯去电
        public static final int EXCEPTION_IMDING_DING_PHONE = 11204;
        //DING列表
        public static final int EXCEPTION_IMDING_DING_LIST = 11205;
        //DING电话号码
        public static final int EXCEPTION_IMDING_DING_PHONE_NUMBER = 11206;
        //DING消息状态异常
        public static final int EXCEPTION_IMDING_DING_REFUSE_ANSWER = 11207;
        //DING收发不一致
        public static final int EXCEPTION_IMDING_DING_SR_INCONSISTENT = 11208;
        //DING提醒
        public static final int EXCEPTION_IMDING_DING_REMIND = 11209;
        //DING提醒时间
        public static final int EXCEPTION_IMDING_DING_REMIND_TIME = 11210;
        //添加接收人
        public static final int EXCEPTION_IMDING_DING_RECEIVER_ADD = 11211;
        //DING输入界面
        public static final int EXCEPTION_IMDING_DING_INPUT = 11212;

        /**=================IMDing应用 END=========================*/

        /**=================IM消息相关统计 BEGIN=========================*/
        //文本消息收发
        public static final int EXCEPTION_IMDING_TEXT_SR =11101;
        //图片消息收发
        public static final int EXCEPTION_IMDING_IMAGE_SR = 11102;
        //消息状态一致性
        public static final int EXCEPTION_IMDING_TEXT_STATUS = 11103;
        //群组列表拉取
        public static final int EXCEPTION_IMDING_GROUP_PULL = 11105;
        //群设置
        public static final int EXCEPTION_IMDING_SESSION_SET = 11106;
        //会话列表拉取
        public static final int EXCEPTION_IMDING_SESSION_PULL = 11104;
        /**=================IM消息相关统计 END=========================*/
        /***IMDing相关异常 End***/


		/********************************************** 联系人 **************************************************/

        /*** 联系人相关异常 Begin***/
		//联系人-群相关
		public static final int EXCEPTION_CONTACT_GROUP = 13101;
		
		//选择组件
		public static final int EXCEPTION_CONTACT_SELECT_COMPONENTS = 13201;
		
		//联系人检索
		//成员检索
		public static final int EXCEPTION_CONTACT_SEARCH_MEMBER = 13501;
		//检索内容
		public static final int EXCEPTION_CONTACT_SEARCH_CONTENT = 13502;
		//检索网盘-微盘
		public static final int EXCEPTION_CONTACT_SEARCH_CLOUD_DISK = 13503;
		
		//联系人-企业
		//企业成员信息数据
		public static final int EXCEPTION_CONTACT_ENTERPRISE_MEMBER_INFO = 13301;
		
		//联系人-好友
		//好友
		public static final int EXCEPTION_CONTACT_FRIENDS = 13302;
		//联系人其它信息展现
		public static final int EXCEPTION_CONTACT_SHOW = 13303;

		//登录界面
		public static final int EXCEPTION_CONTACT_LOGIN = 13401;
		//注册界面
		public static final int EXCEPTION_CONTACT_REGISTER = 13402;
		//注册界面验证码
		public static final int EXCEPTION_CONTACT_VERIFICATION_CODE = 13403;
		
		//设置页
		//夜间免打扰,新消息提醒,免打扰
		public static final int EXCEPTION_CONTACT_SETTINGS_NOTIFICATION = 13601;
		//个人信息
		public static final int EXCEPTION_CONTACT_SETTINGS_PERSON = 13602;
		//修改密码
		public static final int EXCEPTION_CONTACT_SETTINGS_PASSWORD = 13603;
		//修改手机号
		public static final int EXCEPTION_CONTACT_SETTINGS_PHONE_NUMBER = 13604;
        /*** 联系人相关异常 End***/


		/********************************************** 多媒体通话 **************************************************/

        /*** 多媒体通话相关异常 Begin***/
        //多媒体通话
        public static final int EXCEPTION_PHONE_CONFERENCE_START = 12101;
        //添加成员
        public static final int EXCEPTION_PHONE_CONFERENCE_MEMBER_ADD = 12102;
        //在线通讯
        public static final int EXCEPTION_PHONE_CONFERENCE_ONLINE_COMMUNICATION = 12103;
        //会议结束
        public static final int EXCEPTION_PHONE_CONFERENCE_FINISHED = 12104;
        //收到会议
        public static final int EXCEPTION_PHONE_CONFERENCE_RECEIVED = 12105;
        //电话质量统计
        public static final int EXCEPTION_PHONE_CONFERENCE_QUALITY = 12106;
        //mink多媒体电话成功率统计
        public static final int EXCEPTION_PHONE_CONFERENCE_CALL_ORDER = 12107;
        //性能统计-免费通话时间
        public static final int EXCEPTION_PHONE_CONFERENCE_FREE_STATISTICS = 12108;

        //收费点统计
        public static final int EXCEPTION_PHONE_CONFERENCE_CHARGE_STATISTICS = 12109;
        /*** 多媒体通话相关异常 End***/


		/********************************************** 其它 **************************************************/
        /*** 其它 Begin***/
        /**
         * 创建企业异常统计
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_REGISTER = 14201;

        /**
         * 今日工作异常统计
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_CONTACT_MANAGER = 14202;

        /**
         * 交出管理员异常统计
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_TURNOVER_MANAGER = 14203;

        /**
         * 切出前后台异常统计
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_FG_BG_INCONSISTENT = 14204;

        /**
         * 导入通讯录
         */
        public static final int EXCEPTION_OTHER_ENTERPRISE_IMPORT = 14205;
        
        /**
         * 下载异常统计
         */
        public static final int EXCEPTION_OTHER_WEB_DOWNLOAD = 14101;
        /**
         * 首页问题统计
         */
        public static final int EXCEPTION_OTHER_WEB_HOME_PAGE = 14102;
        //微应用入口收发
        public static final int EXCEPTION_OTHER_MICRO_APP_ENTRANCE = 14301;
        //微应用默认行为
        public static final int EXCEPTION_OTHER_MICRO_APP_DEFAULT = 14302;
        //微应用api核心
        public static final int EXCEPTION_OTHER_MICRO_API_CORE = 14401;
        //微应用api非核心
        public static final int EXCEPTION_OTHER_MICRO_API_NON_CORE = 14402;

        /*** 其它 End***/


		/********************************************** 悟空WEB **************************************************/
		//登录界面
		public static final int EXCEPTION_WUKONG_WEB_LOGIN = 21301;

		//注册界面
		public static final int EXCEPTION_WUKONG_WEB_REGISTER = 21201;

		//首页
		public static final int EXCEPTION_WUKONG_WEB_HOME_PAGE = 21401;

		//开发者平台-应用配置
		public static final int EXCEPTION_WUKONG_WEB_BG_APP_CONFIG = 21101;

		//开发者平台-推送证书
		public static final int EXCEPTION_WUKONG_WEB_BG_PUSH_CERTIFICATE = 21102;

		//开发者平台-账号管理
		public static final int EXCEPTION_WUKONG_WEB_BG_ACCOUNT_MANAGE = 21103;

		//开发者平台-统计
		public static final int EXCEPTION_WUKONG_WEB_BG_STATISTICS = 21104;

		//SDK发布
		public static final int EXCEPTION_WUKONG_WEB_SDK_PUBLISH = 21501;

		/********************************************** 悟空移动云端中心 **************************************************/
		//登录
		public static final int EXCEPTION_WUKONG_USER_LOGIN = 22101;
		
		//悟空-会话层-文本消息总通率
		public static final int EXCEPTION_WUKONG_SESSION_TEXT = 24101;

		//悟空-会话层-图片消息成功率
		public static final int EXCEPTION_WUKONG_SESSION_IMAGE = 24102;

		//悟空-会话层-消息状态一致性
		public static final int EXCEPTION_WUKONG_SESSION_MESSAGE_STATUS = 24103;

		//悟空-会话层-会话列表拉取消息异常率
		public static final int EXCEPTION_WUKONG_SESSION_LIST_PULL = 24104;

		//悟空-会话层-讨论组列表组成率异常统计
		public static final int EXCEPTION_WUKONG_SESSION_GROUP_LIST = 24105;

		//悟空-会话层-讨论组设置异常统计
		public static final int EXCEPTION_WUKONG_SESSION_SETTING = 24106;
		
		//云端管理-托管服务
		public static final int EXCEPTION_WUKONG_CLOUD_SETTING = 22201;

		//推送服务异常统计
		public static final int EXCEPTION_WUKONG_PUSH = 23101;
    }

    /**
     * 可以提供事务处理的统计组件
     */
    public interface AtomStatistics {

        /**
         * 开始一个事务方法
         * @param srcId
         * @param tag
         * @param desc
         */
        public abstract void startDurationStatistics(String srcId, String tag, String desc);

        /**
         * 结束一个事务方法
         * @param srcId
         * @param tag
         * @param desc
         */
        public abstract void endDurationStatistics(String srcId, String tag, String desc);

    }

    /**
     * 初始化统计接口方法
     */
    public void initMotu(String appKey, String appSecret, int channel, String ttid, String version);

    /**
     * Same as the five-argument initMotu, plus an enablePreLoad flag. The value the five-argument
     * form uses for that flag is left to the implementation.
     */
    public void initMotu(String appKey, String appSecret, int channel, String ttid, String version, boolean enablePreLoad);

    /**
     * The parameter is named nick, but this is the setter paired with getUid.
     */
    public void setUid(String nick);

    public String getUid();

    /**
     * 初始化TBS
     * @param application
     * @param appKey
     * @param channel
     * @param ttid
     * @param version
     */
    public void initTBS(final Application application, final String appKey, final int channel, final String ttid, final String version);

    /**
     * 反初始化TBS
     * @deprecated
     */
    @Deprecated
    public void uninitTBS();

    /**
     * 添加统计依赖的插件包，用于从服务器监听配置项，这些配置项用于Statistics包
     * @param statisticsListener
     */
    public void registerStatisticsListener(StatisticsListener statisticsListener);

    /**
     * 移除统计依赖的插件包，用于从服务器监听配置项，这些配置项用于Statistics包
     * @param statisticsListener
     */
    public void unregisterStatisticsListener(StatisticsListener statisticsListener);

    /**
     * 设置统计是否输出日志
     * @param isDebug
     */
    public void setDebugStatistics2Log(boolean isDebug);

    /**
     * 获取设置的，统计是否输出日志的值
     * @return
     */
    public boolean getDebugStatistics2Log();

    /**
     * 监控项为计数器或计费<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Pull
     *
     * @param counterPoint
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param times
     *            计数器的数值.
     */
    public void commitCountEvent(String module, String counterPoint, double times);

    /**
     * 监控项为计数器或计费<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Pull
     *
     * @param counterPoint
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param times
     *            计数器的数值.
     */
    public void commitCountEvent(String module, String counterPoint,
            String itemId, double times);



    /**
     * 监控项为事件,对监控点进行计算平均值，总和，计数等常规计算.<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Pull<br>
     *
     * @param statPoint
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param dimValues
     *            多个维度的组合
     * @param eventValue
     *            事件总的次数
     */
    public void commitStatEvent(String module, String statPoint,
            Map<String, String> dimValues, Map<String, Double> eventValue);

    /**
     * 计算占比性监控项的提交.<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Push
     *
     * @param rateSuccess
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param itemId
     *            监控条目标识
     * @param errorCode
     *            错误码
     * @param errorMsg
     *            错误信息
     */
    public void commitRateFail(String module, String rateSuccess,
            String itemId, String errorCode, String errorMsg);

    /**
     * 计算占比性监控项的提交.<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Push
     *
     * @param rateSuccess
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param itemId
     *            监控条目标识
     */
    public void commitRateSuccess(String module, String rateSuccess,
            String itemId);

    /**
     * 计算占比性监控项的提交.<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Push
     *
     * @param rateSuccess
     *            监控点标识,监控点必须先调用register注册后才能使用。
     * @param errorCode
     *            错误码
     * @param errorMsg
     *            错误信息
     */
    public void commitRateFail(String module, String rateSuccess,
            String errorCode, String errorMsg);

    /**
     * 计算占比性监控项的提交.<br>
     * 调用模式：Push<br>
     * 提交到队列模式：TPool<br>
     * 结果展示模式：Push
     *
     * @param rateSuccess
     *            监控点标识,监控点必须先调用register注册后才能使用。
     */
    public void commitRateSuccess(String module, String rateSuccess);


    /**
     * <p>
     * 提交具备多维度以及多指标的监控数据,功能等同于commitStatEvent
     * </p>
     *
     * @param module
     * @param metricName
     * @param dimValues
     * @param measureValues
     */
    public void commit(String module, String metricName,
            DimensionValueSet dimValues, MeasureValueSet measureValues);

    /**
     * 发送统计数据
     *
     * @param module
     * @param metricName
     * @param dimValues
     * @param counts
     */
    public void commit(String module, String metricName,
            DimensionValueSet dimValues, double counts);

    /**
     * 发送只有统计数据量的日志
     *
     * @param module
     * @param metricName
     * @param counts
     */
    public void commit(String module, String metricName, double counts);

    /**
     * 加入统计项前，必须先调用此方法，进行项目的注册
     *
     * @param module
     *            模块名称
     * @param monitorPoint
     *            关键点名称
     * @param dimensions
     *            维度集合对象
     * @param measures
     *            度量指标集合对象
     */
    public void register(String module, String monitorPoint,
            DimensionSet dimensions, MeasureSet measures);

    /**
     * Register overload that adds an isCommitDetail flag. The commit and rate methods require
     * their monitor point to be registered first, so one of the register calls must run before any
     * commit for the same module and point.
     */
    public void register(String module, String monitorPoint,
            DimensionSet dimensions, MeasureSet measures, boolean isCommitDetail);

    /**
     * 注册无维度指标
     *
     * @param module
     * @param monitorPoint
     * @param measures
     */
    public void register(String module, String monitorPoint, MeasureSet measures);

    /**
     * 注册单个指标
     *
     * @param module
     * @param monitorPoint
     * @param measureName
     */
    public void registerMeasure(String module, String monitorPoint, String measureName);

    /**
     * 加入statEvent统计项前，必须先调用此方法，进行项目的注册
     *
     * @param module
     *            模块标识
     * @param monitorPoint
     *            关键点标识
     * @param dimensionNames
     *            维度名称的集合
     * @param measureNames
     *            度量指标名称的集合
     */
    public void registerStatEvent(String module, String monitorPoint,
            Set<String> dimensionNames, Set<String> measureNames);

    /**
     * 启动或开始某一项功能统计，包括时间统计，开始时间计时，需与endDurationStatistics配对调用。
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间
     * @param target
     *            跳转的目标Activity
     * @param properties
     *            页面统计需要的标签
     */
    public void startDurationStatistics(String source, String target,
                                        String properties);

    /**
     * 结束某一项功能统计 需要与startDurationStatistics后对应的目标Activity调用
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间，以及属性标签
     * @param target
     *            进入的目标Activity
     * @param properties
     *            统计需要的标签
     */
    public void endDurationStatistics(String source, String target,
                                      String properties);

    /**
     * 用于前后台离线(file)统计启动或开始某一项功能统计，包括时间统计，开始时间计时。
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间
     */
    public void startOffLineDurationStatistics(String source);

    /**
     * 用于前后台离线(file)统计启动或开始某一项功能统计，包括时间统计，开始时间计时。
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间
     * @param properties
     *            页面统计需要的标签
     */
    public void startOffLineDurationStatistics(String source,
                                               String properties);

    /**
     * 用于前后台离线(file)跳转统计启动或开始某一项功能统计，包括时间统计，开始时间计时。
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间
     * @param properties
     *            页面统计需要的标签
     */
    public void startOffLineSubDurationStatistics(String source,
                                                  String properties);

    /**
     * 用于非前后台离线(file)跳转统计启动或开始某一项功能统计，包括时间统计，开始时间计时。
     *
     * @param source
     *            当前的Activity，主要容纳Activity的展现时间和消失时间
     * @param subSource
     *            子统计项
     * @param properties
     *            页面统计需要的标签
     */
    public void startOffLineSubDurationStatistics(String source, String subSource,
                                                  String properties);

    /**
     * 对多个统计项同时启动前后台离线(file)跳转统计
     *
     * @param sources
     *            统计项列表
     * @param properties
     *            页面统计需要的标签
     */
    public void startOffLineSubDurationStatistics(String[] sources,
                                                  String properties);

    /**
     * 结束前后台离线(file)跳转统计 需要与startDurationStatistics后对应的目标Activity调用
     *
     * @param source
     *            当前的的Activity，主要容纳Activity的展现时间和消失时间，以及属性标签
     * @param properties
     *            统计需要的标签
     */
    public void endOffLineSubDurationStatistics(String source, String properties);

    /**
     * 结束非前后台离线(file)跳转统计 需要与startDurationStatistics后对应的目标Activity调用
     *
     * @param source
     *            当前的的Activity，主要容纳Activity的展现时间和消失时间，以及属性标签
     * @param properties
     *            统计需要的标签
     */
    public void endOffLineSubDurationStatistics(String source, String subSource, String properties);

    /**
     * 对多个统计项同时结束前后台离线(file)跳转统计
     *
     * @param sources
     *            统计项列表
     * @param properties
     *            统计需要的标签
     */
    public void endOffLineSubDurationStatistics(String[] sources, String properties);

    /**
     * 发送完整的file数据
     *
     * @param source
     * @param duration
     */
    public void reportOffLineDurationStatistics(String source,
                                                long duration);

    /**
     * 发送完整的file数据
     *
     * @param srcStat
     */
    public void endOffLineDurationStatistics(String srcStat);

    /**
     * 发送局部的file数据
     *
     * @param srcStat
     */
    public void endOffLineDurationStatistics(String srcStat, String step);

    /**
     * 清理file数据
     *
     * @param srcStat
     */
    public void removeOffLineDurationStatistics(String srcStat);

    /**
     * 定义用户登录<br>
     * 调用模式：Push
     */
    public void userLogin(String user);

    /**
     * 定义用户登录失败<br>
     * 调用模式：Push
     *
     * @param user
     *            用户名
     * @param errorCode
     *            错误码
     */
    public void userLoginFail(String user, String errorCode);

    /**
     * 定义用户登录失败<br>
     * 调用模式：Push
     *
     * @param user
     *            用户名
     * @param errorCode
     *            错误码
     * @param errorMsg
     *            错误信息
     * @param properties
     *            附加属性
     */
    public void userLoginFail(String user, String errorCode,
            String errorMsg, Map<String, String> properties);

    /**
     * 定义用户注册<br>
     * 调用模式：Push
     *
     * @param user
     *            用户名
     */
    public void userRegister(String user);

    /**
     * 注册用户点击界面的事件,在指定的页面中，对从控件点到的动作记录统计<br>
     * 调用的模式：Push
     *
     * @param pageName
     *            需要注册的页面名称
     * @param controlName
     *            控件名称
     * @param props
     *            需要上传的属性列表
     */
    public void ctrlClicked(String pageName, String controlName,
            Map<String, String> props);

    /**
     * 注册用户点击自定义事件,在自定义事件中，对从控件点到的动作记录统计<br>
     * 调用的模式：Push
     *
     * @param controlName
     *            控件名称
     * @param props
     *            需要上传的属性列表
     */
    public void customEvent(String controlName, Map<String, String> props);

    /**
     * 注册用户点击自定义事件,在自定义事件中，对从控件点到的动作记录统计<br>
     * 调用的模式：Push
     *
     * @param pageName
     *            页面名称
     * @param controlName
     *            控件名称
     * @param props
     *            需要上传的属性列表
     */
    public void customEvent(String pageName, String controlName, Map<String, String> props);

    /**
     * 注册用户点击条目的事件,在指定的页面中，从某一个条件中选择点击某一个最指定的Item记录统计<br>
     * 调用的模式：Push
     *
     * @param pageName
     *            需要注册的页面名称
     * @param itemName
     *            Item的名称
     * @param props
     *            需要上传的属性列表
     */
    public void itemClicked(String pageName, String itemName,
            Map<String, String> props);

    /**
     * Takes one of the UNIFY_STATISTICS_TYPE_* values, 0x00 to 0x03. It does not take the page,
     * click or user event type codes.
     */
    public UnifyStatistics getUnifyStatistics(int type);

    /**
     * Named create rather than get, unlike getUnifyStatistics and getAtomStatistics next to it.
     * The returned type is UnityFlow, spelled differently from UnifyStatistics, though both come
     * from the unify package.
     */
    public UnityFlow createUnityFlow();

    /**
     * AtomStatistics declares startDurationStatistics and endDurationStatistics with the same
     * (String, String, String) signatures as this interface, but it is a separate type. A
     * Statistics implementation is an AtomStatistics only if it also declares that interface, and
     * it is obtained through this accessor.
     */
    public AtomStatistics getAtomStatistics();

    /**
     * 开启页面的自动曝光统计
     * @param activity
     */
    public boolean startAutoExposureTrack(Activity activity);
    /**
     * 在某些特殊情况下，需要记录点击事件，比如动态生成的按钮，那么在生成时，就需要调用此方法。<br>
     * <p>
     * 调用的模式：Push
     * </p>
     *
     * @param controlName
     *            控件名称
     * @param properties
     */
    public void ctrlClicked(String controlName, Map<String, String> properties);
    /**
     * 通过该接口，更新页面进入的PV属性（属性讲合并到以前页面PV属性中）
     * @param page 当前页面
     * @param properties 页面PV属性
     */
    public void trackUpdatePageProperties(Object page, Map<String, String> properties);

    /**
     * 如果页面跳转关联关系，则在跳转之前添加此方法<br>
     * @param page 当前页面
     */
    public void skipPage(Object page);

    /**
     * @param activity 需要跳过返回上级页面的Activity对象（应该是被 enterPage 之前处理过的）
     */
    public void skipPageBack(Activity activity);


    /**
     * 离开一个页面，应该在onPause。
     * @param page Activity页面
     * @param pageName 一般为class名
     * @param properties 特殊的标识属性（如页面上的 SPM 标识）
     */
    public void leavePage(Object page, String pageName, Map<String, String> properties);

    /**
     * 离开一个页面，应该在onPause。
     * @param page Activity页面
     * @param pageName 一般为class名
     */
    public void leavePage(Object page, String pageName);

    /**
     * 进入一个页面，应该在onResume。
     * @param page Activity页面
     * @param pageName 一般为class名
     * @param properties 特殊的标识属性（如页面上的 SPM 标识）
     */
    public void enterPage(Object page, String pageName,
                          Map<String, String> properties);

    /**
     * 进入一个页面，应该在onResume。
     * @param page Activity页面
     * @param pageName 一般为class名
     */
    public void enterPage(Object page, String pageName);

    /**
     * 在某些特殊情况下，需要记录点击事件，比如动态生成的按钮，那么在生成时，就需要调用此方法。<br>
     * <p>
     * 调用的模式：Push
     * </p>
     *
     * @param controlName
     *            控件名称
     */
    public void ctrlClicked(String controlName);

    /**
     * Unlike setExposureTagWithSpmD and setExposureTagWithSpmCD below, this takes the exposure
     * properties as one String (expProps) and the click properties as a map (clkProps). It has no
     * spm arguments.
     */
    public void setExposureTag(View v, String pageName, String expProps, Map<String, String> clkProps);

    /**
     * 设置曝光标识
     * @param v 当前要统计的对象
     * @param pageName 页面名称
     * @param spmD 页面上的标识
     * @param properties 携带上跳转的参数
     */
    public void setExposureTagWithSpmD(View v, String pageName, String spmD, Map<String,String> properties);

    /**
     * 设置扩展的曝光标识
     * @param v 当前要统计的对象
     * @param pageName 页面名称
     * @param spmC 页面上的标识
     * @param spmD 页面上的标识
     * @param properties 携带上跳转的参数
     */
    public void setExposureTagWithSpmCD(View v, String pageName, String spmC, String spmD, Map<String,String> properties);


    /**
     * 在Doraemon中记录点击属性，此时，针对参数进行缓存配置
     * @param v 当前点击的对象
     * @param pageName 页面名称
     * @param clkProps 点击属性列表
     * @param expProps 链路标识属性
     * @param spmExt 扩展的链路属性列表
     */
    void uploadClickPropsWithSpmCD(View v, String pageName, Map<String, String> clkProps, String expProps, String spmExt);

    /**
     * 在Doraemon中记录点击属性，此时，针对参数进行缓存配置
     * @param v 当前点击的对象
     * @param pageName 页面名称
     * @param properties 点击属性列表
     * @param spmExt 链路属性列表
     */
    public void uploadClickPropsWithSpmD(View v, String pageName, Map<String, String> properties, String spmExt);

    /**
     * 通用的埋点
     * @param pageName
     * @param properties
     */
    public void uploadClickPropsWithSpmD(String pageName, Map<String, String> properties);

    /**
     * 通用的点击占位符
     * @param pageName
     */
    public void uploadClickPropsWithSpmD(String pageName);

    /**
     * 触发统计运营内容
     *
     * @param eventId  事件Id
     * @param soureSpmD 埋点id
     * @param targetSpmD 目标埋点id
     * @param properties  自定义参数
     * */
    public void exposureManual(@NonNull String eventId, @Nullable String soureSpmD, @Nullable String targetSpmD, @Nullable String args, @Nullable Map<String, String> properties);

    /**
     * 触发统计运营内容
     * @param eventId
     * @param soureSpmD
     * @param properties
     */
    public void exposureManual(@NonNull String eventId, @Nullable String soureSpmD, @Nullable Map<String, String> properties);


    /**
     * 记录错误日志
     *
     * @param faultEvent
     */
    public void commitFaultEvent(int faultEvent);
}
