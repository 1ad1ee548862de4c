/*
 * Carries the inputs of one info request as public mutable fields, with the video id kept inside a
 * nested UpsParams. Both constructors create a new UpsParams, so params is non-null right after
 * construction.
 */
package com.youku.ups.request.model;

import com.youku.ups.ability.FormatAbility;
import com.youku.ups.model.UpsParams;

import java.util.List;

public class UpsGetInfo {
    public String ckey;
    public String client_ip;
    public String client_ts;
    public String utid;
    public UpsParams params;
    public String tmallPid;
    public String ccode;
    public String encryptR_client;
    public String key_index;
    public String ver;
    public String psid;
    public String ups_client_netip;
    public String ups_ts;
    public int alan;
    public String ups_userid;
    public String node;
    public String nodedomain;
    public String nodeappid;
    public String extPara;
    public List<FormatAbility> abilityList;
    public boolean isDrmEnable;

    public UpsGetInfo() {
        this.params = new UpsParams();
    }

    /**
     * Fills seven values: vid goes into params.vid, and clientIp and clientTs go into the
     * snake_case fields. Every other field keeps its Java default of null, 0 or false.
     */
    public UpsGetInfo(String ckey, String clientIp, String clientTs, String utid, String vid, String ccode, String tmallPid) {
        this.ckey = ckey;
        this.client_ip = clientIp;
        this.client_ts = clientTs;
        this.utid = utid;
        this.params = new UpsParams();
        this.params.vid = vid;
        this.ccode = ccode;
        this.tmallPid = tmallPid;
    }
}
