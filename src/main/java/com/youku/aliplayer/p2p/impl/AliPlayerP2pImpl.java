/*
 * Implements the P2P interface by forwarding to the P2pManager singleton, gated by the p2pOn
 * switch and by the video type recorded in start. start stores the type. stop and both getP2pUrl
 * overloads act only while that type is set, and stop clears it, so URL conversion happens only
 * between start and stop. When the switch is off, calls are bypassed: URLs come back unchanged,
 * getParams returns the default and setParams returns 0. getPcdnFlowData is forwarded whatever the
 * switch says.
 */
package com.youku.aliplayer.p2p.impl;

import android.content.Context;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayer.utils.ApUtils;

/**
 * 基于PCDN接口的实现
 */
public class AliPlayerP2pImpl implements AliPlayerP2p {

    private static final String TAG = "Ap_Api_AliPlayerP2p";

    // P2P开关，默认开启
    private boolean p2pOn = true;

    private VideoType videoType = null;

    public AliPlayerP2pImpl() {
    	// The switch stays on only when the property "debug.firekylin.p2p_close" reads as 0. Any
    	// other value turns P2P off.
    	int isClose = ApUtils.getIntSystemProperties("debug.firekylin.p2p_close");
    	if(isClose == 0) {
    		p2pOn = true;
    	}else {
    		p2pOn = false;
    	}
    }

    @Override
    public void start(Context context, AliPlayerP2pParam param) throws AliPlayerException {
    	if (p2pOn) {
	        // The null check runs only when the switch is on; with P2P off, a null param is
	        // accepted silently.
	        if (param == null) {
	            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerP2p_Param_Error, "");
	        }
	        LogUtils.d(TAG, "[AliPlayerPcdn]start AliPlayerP2pParam " + param.getVideoType());
	
	        // The video type must be recorded before calling the manager, because stop and
	        // getP2pUrl key off it.
	        videoType = param.getVideoType();
	
	        P2pManager.getInstance().start(context.getApplicationContext(), param.getVideoType().getValue(), param.getClientId(),
	                null, null, param.getExt());
    	}else {
    		LogUtils.i(TAG, "[AliPlayerPcdn]start AliPlayerP2p bypass!");
    	}
    }

    @Override
    public void stop() {
    	// Needs a prior start. Clearing videoType makes a repeated stop a logged no-op and turns
    	// later URL calls into bypasses until start is called again.
    	if (p2pOn && videoType != null) {
	        LogUtils.i(TAG, "[AliPlayerPcdn]stop");
	        P2pManager.getInstance().stop(videoType.getValue());
	        videoType = null;
    	}else {
    		LogUtils.i(TAG, "[AliPlayerPcdn]stop AliPlayerP2p bypass!");
    	}
    }

    @Override
    public String getP2pUrl(String url) {
        if (p2pOn && videoType != null) {
            LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl url ", url);
            LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl type ", videoType.getValue());
            url = P2pManager.getInstance().pcdnAddress(videoType.getValue(), url);
        }else {
    		LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl AliPlayerP2p bypass!");
    	}
        return url;
    }

    @Override
    public String getP2pUrl(String url, String[] errorcode, String extParams) {
    	String pcdnurl = url;
    	if (p2pOn && videoType != null) {
        LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl url ", url);
        LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl type ", videoType.getValue());
        pcdnurl = P2pManager.getInstance().pcdnAddress(videoType.getValue(), url, 0, extParams);
        // No stripping happens when the result is null, three characters or shorter, or equal to
        // the input. Such a result is returned as is.
        if(pcdnurl != null && pcdnurl.length() > 3 && !pcdnurl.equals(url)) {
        	if(errorcode != null && errorcode.length > 0) {
        		errorcode[0] = pcdnurl.substring(0, 3);
        	}
        	pcdnurl = pcdnurl.substring(3);
        	LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl: " + pcdnurl);
        }
    	}else {
    		LogUtils.i(TAG, "[AliPlayerPcdn]getP2pUrl AliPlayerP2p bypass!");
    	}
        return pcdnurl;
    }

    @Override
    public String getVersion() throws AliPlayerException {
        // Returns "" before start or after stop. Otherwise it asks for "version" through
        // getParams, which also yields "" while the switch is off.
        if (videoType == null)
            return "";

        return getParams(videoType, "version", "");
    }

    @Override
    public String getParams(VideoType videoType, String key, String defaultValue) {
    	// With the switch on, videoType must be non-null, because toString and getValue are called
    	// on it.
    	if(p2pOn) {
			LogUtils.d(TAG, "getParams videoType ", videoType.toString(),
					" key ", key);
			return P2pManager.getInstance().get(videoType.getValue(), key,
					defaultValue);
    	}else {
    		LogUtils.d(TAG, "getParams AliPlayerP2p bypass!");
    	}
        return defaultValue;
    }

    @Override
    public int setParams(VideoType videoType, String keyValue) {
    	// 0 is returned only on the bypass path. With the switch on, the manager's return value is
    	// passed straight through.
    	int ret = 0;
    	if(p2pOn) {
    		LogUtils.d(TAG, "setParams");
            return P2pManager.getInstance().set(videoType.getValue(), keyValue);
    	}else {
    		LogUtils.d(TAG, "setParams AliPlayerP2p bypass!");
    	}
        return ret;
    }

    @Override
    public void enableP2p(boolean on) {
        // Toggling does not touch videoType. If start ran while the switch was off, the type is
        // still null, so URL calls keep bypassing until start runs again.
        p2pOn = on;
    }

    @Override
    public String getPcdnFlowData(String videoType) {
        return P2pManager.getInstance().getPcdnFlowData(videoType);
    }

    // 每5秒循环打印一次p2p参数
    private boolean startDumpThread(final VideoType videoType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] keys = new String[] {"version", "cache-mode",
                        "max-disk-size", "max-memory-size", "upload-switch",
                        "max-upload-bandwidth", "total-download-from-cdn",
                        "total-download-from-p2p", "total-upload-size" };

                Thread.currentThread().setName("DumpP2PInfo");
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException t) {
                        t.printStackTrace();
                    }
                    String map = "";
                    for (int i = 0; i < keys.length; i++) {
                        String key = keys[i];
                        // Each key is written as "key:value" followed by two spaces. A value is ""
                        // when the switch is off or the manager returns that default.
                        map += key + ":" + getParams(videoType, key, "") + "  ";
                    }
                    LogUtils.d(TAG, "AliPlayerP2p Thread:" + Thread.currentThread().getId() +
                            "  current params:" + map);
                }
            }
        }).start();
        return true;
    }
}
