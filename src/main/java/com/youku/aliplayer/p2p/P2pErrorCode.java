/*
 * Numeric codes for P2P results and failures. Each constant stores its code, which getCode
 * returns.
 */
package com.youku.aliplayer.p2p;

public enum P2pErrorCode {

    /**
     * Zero means no error, while 10000 is the separate success code.
     */
    P2P_ERROR_NONE(0), // 无错误
    P2P_SUCCESS(10000),// P2P执行成功
    P2P_ERROR_PCDN_OFF(10001),// P2P已关闭
    P2P_ERROR_PCDN_NOT_STARTED(10002),// P2P下载服务未启动或已停止工作
    P2P_ERROR_PCDN_PLAYBACK_ERROR(10003),// P2P播放错误
    P2P_ERROR_CHANGE_URL_ERROR(14000),// 播放地址转换错误
    P2p_ERROR_SYSTEM_PLAYER(18001), // P2P的回调错误码
    P2p_ERROR_PCDN_NOT_STARTED(18002),
    ;

    private int code;

    private P2pErrorCode(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

}
