/*
 * Carries the parameters of an mtop.client.mudp.update call as public fields. The four upper-case
 * fields hold the API name, the version, and the session and ecode flags that the metadata comment
 * lists.
 */
package com.alibaba.dingtalk.study.update;

import unnamed.MtopDataObject;

/**
 * metadata : {"NEED_SESSION":true,"NEED_ECODE":false,"API_NAME":"mtop.client.mudp.update","VERSION":"1.0"}
 */
public class MtopClientMudpUpdateRequest implements MtopDataObject {
    public String API_NAME = "mtop.client.mudp.update";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    /**
     * The request needs a session and does not ask for ecode.
     */
    public boolean NEED_SESSION = true;

    /**
     * Each parameter starts unset until the caller assigns it: strings are null, numbers are 0 and
     * jailBreak is false.
     */
    public String appVersion = null;
    public String city = null;
    public String updateTypes = null;
    public String locale = null;
    public String arg7 = null;
    public String arg6 = null;
    public String arg9 = null;
    public String arg8 = null;
    public String sysOsVersion = null;
    public String model = null;
    public String brand = null;
    public long apiLevel = 0;
    public String identifier = null;
    public long netStatus = 0;
    public String arg3 = null;
    public String arg2 = null;
    public String arg5 = null;
    public String arg4 = null;
    public long patchVersion = 0;
    public String arg1 = null;
    public String md5Sum = null;
    public String arg10 = null;
    public boolean jailBreak = false;
    public String adhocUserId = null;

}
