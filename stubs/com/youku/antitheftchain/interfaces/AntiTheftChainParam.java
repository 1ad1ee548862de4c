// Stands for the anti-theft chain SDK's request for a key: what the key is made for.
package com.youku.antitheftchain.interfaces;

import android.content.Context;

public class AntiTheftChainParam {
    private Context context;
    private int serverEnv;
    private AntiTheftChainClientType antiTheftChainClientType;
    private String clientIP;
    private String clientTs;
    private String ccode;
    private String vid;
    private String authCode;
    private String utid;

    public void setContext(Context context) {
        this.context = context;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return antiTheftChainClientType;
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType type) {
        this.antiTheftChainClientType = type;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getClientTs() {
        return clientTs;
    }

    public void setClientTs(String clientTs) {
        this.clientTs = clientTs;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUtid() {
        return utid;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }
}
