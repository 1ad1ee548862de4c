package com.youku.aliplayer.p2p;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;

/**
 * PCDN接口
 */
public interface AliPlayerP2p {

    /**
     * 视频类型，直播、点播或下载
     */
    enum VideoType {

        /**
         * 点播视频
         */
        VOD("vod"),

        /**
         * 直播视频
         */
        LIVE("live"),

        /**
         * 下载的视频
         */
        DOWNLOAD("down");

        /**
         * Implementations pass this value, not the constant name, to the P2P layer. DOWNLOAD is
         * sent as "down".
         */
        private String value;

        private VideoType(String value) {
            this.value = value;
        }

        /**
         * Changing these strings changes the type the P2P manager is started, stopped and queried
         * with.
         */
        public final String getValue() {
            return value;
        }
    }

    /**
     * P2P开始
     * 
     * @param context
     *            上下文
     * @param param
     *            相关参数
     * @throws AliPlayerException
     */
    void start(Context context, AliPlayerP2pParam param) throws AliPlayerException;

    /**
     * P2P停止
     */
    void stop();

    /**
     * 获取当前的p2p地址
     * 
     * @param url
     *            原始的url地址
     * @return p2p地址
     */
    String getP2pUrl(String url);

    /**
     * 获取当前的p2p地址
     * 
     * @param url
     *            原始的url地址
     * @param errorcode
     *            错误码
     * @param ext
     *            视频参数
     * @return p2p地址
     */
    String getP2pUrl(String url, String[] errorcode, String ext);

    /**
     * 查询p2p的相关参数
     * 
     * @param videoType
     *            VideoType视频类型
     * @param key
     *            属性标识符
     * @param defaultValue
     *            key的默认值
     * @return 指定VideoType和key的返回值
     */
    String getParams(VideoType videoType, String key, String defaultValue);

    /**
     * 设置p2p的相关参数
     * 
     * @param videoType
     *            VideoType视频类型
     * @param keyValue
     *            属性key:value这种形式序列化后到string
     * @return
     */
    int setParams(VideoType videoType, String keyValue);

    /**
     * 获取p2p的版本
     * 
     * @return
     * @throws AliPlayerException
     */
    String getVersion() throws AliPlayerException;

    /**
     * 开启或关闭p2p
     */
    void enableP2p(boolean on);
    /**
     * 获取pcdn流量数据
     * @return
     */
    String getPcdnFlowData(String videoType);
}
