/*
 * Rewrites a host name to a replacement host chosen by the player's license value. Two fixed
 * tables, wasuDomains and cibnDomains, are filled once in the static initializer and only read
 * afterwards. getComplianceDomain picks one table per call from
 * OTTPlayer.getInstance().getLicense(). It returns the mapped host, or the input unchanged when
 * the license has no table or the host has no key. Keys match as whole, exact strings, so a caller
 * must pass a bare host name, not a URL, a host with a port, or a differently cased name.
 */
package unnamed;

import com.yunos.tv.player.OTTPlayer;

import java.util.HashMap;

/**
 * Maps domains to their compliant counterparts for wasu or cibn licenses.
 */
public final class DomainConfig {
    /**
     * Used when the license is 1; keys are source hosts and values are replacement hosts, and
     * several keys may share one value.
     */
    private static HashMap<String, String> wasuDomains = new HashMap<String, String>();
    /**
     * Used when the license is 7; same layout as wasuDomains but not an identical key set, so a
     * host can be rewritten under one license and left alone under the other.
     */
    private static HashMap<String, String> cibnDomains = new HashMap<String, String>();
    static {
        // Each put replaces any earlier value for the same key, so a host listed twice in this
        // block would take the later line's target.
        wasuDomains.put("api.m.taobao.com", "m.yunos.wasu.tv");
        wasuDomains.put("acs.m.taobao.com", "acs.cp12.wasu.tv");
        wasuDomains.put("acs.youku.com", "heyi-acs.cp12.wasu.tv");
        // account
        wasuDomains.put("account.yunos.com", "account.cp12.wasu.tv");
        wasuDomains.put("tvpay.yunos.com", "pay.cp12.wasu.tv");
        // epg
        wasuDomains.put("video.alitv.yunos.com", "epg.cp12.wasu.tv");
        // This key and the one above resolve to the same target, so a value cannot be mapped back
        // to a single source host.
        wasuDomains.put("alitv.yunos.com", "epg.cp12.wasu.tv");
        // Lookups use whole keys, so this host matches here even though the shorter key
        // tv.yunos.com appears further down.
        wasuDomains.put("video.tv.yunos.com", "video.cp12.wasu.tv");
        // update
        wasuDomains.put("tvlauncher.yunos.com", "launcher.cp12.wasu.tv");
        wasuDomains.put("osupdateservice.yunos.com", "upgrade.cp12.wasu.tv");
        wasuDomains.put("tvupgrade.yunos.com", "appupgrade.cp12.wasu.tv");
        wasuDomains.put("upgrade.tv.yunos.com", "appupgrade.cp12.wasu.tv");
        // voice assistant
        wasuDomains.put("speechapi.m.taobao.com", "speechapi.cp12.wasu.tv");
        // message push
        wasuDomains.put("cmns.mobile.aliyun.com", "cmns.cp12.wasu.tv");
        wasuDomains.put("mbsts.yunos.com", "mbsts.cp12.wasu.tv");
        // activity
        wasuDomains.put("activity.tv.yunos.com", "activity.cp12.wasu.tv");
        wasuDomains.put("tvactvity.yunos.com", "activity.cp12.wasu.tv");
        // app
        wasuDomains.put("tvapps.yunos.com", "apps.cp12.wasu.tv");
        // ic
        wasuDomains.put("icserver.yunos.com", "ic.cp12.wasu.tv");
        wasuDomains.put("ic.mobile.aliyun.com", "ic.cp12.wasu.tv");
        // This host gets its own target; it is not covered by the similar ic.mobile.aliyun.com key
        // above it.
        wasuDomains.put("ic.tv.aliyun.com", "tic.cp12.wasu.tv");
        // advert
        wasuDomains.put("tvadvert.yunos.com", "advert.cp12.wasu.tv");
        // tacs
        wasuDomains.put("tvacs.yunos.com", "tacs.cp12.wasu.tv");
        // tb
        wasuDomains.put("tvos.taobao.com", "tb.cp12.wasu.tv");
        //voip
        wasuDomains.put("videocall.tv.yunos.com", "call.cp12.wasu.tv");

        wasuDomains.put("openapi.youku.com", "openapi.cp12.wasu.tv");
        wasuDomains.put("account.youku.com", "login.cp12.wasu.tv");
        wasuDomains.put("id.youku.com", "id.cp12.wasu.tv");
        wasuDomains.put("api.taobao.com", "topapi.cp12.wasu.tv");
        // Matched as its own key, not through a suffix match on api.taobao.com; both keys happen
        // to share a target.
        wasuDomains.put("gw.api.taobao.com", "topapi.cp12.wasu.tv");
        wasuDomains.put("fragment.tmall.com", "fragment.cp12.wasu.tv");

        wasuDomains.put("ra.yunos.com", "ra.cp12.wasu.tv");
        wasuDomains.put("console.ra.yunos.com", "consolera.cp12.wasu.tv");
        wasuDomains.put("uuidapi.yunos.com", "uuidapi.cp12.wasu.tv");
        wasuDomains.put("uap.rtmp.yunos.com", "uap.cp12.wasu.tv");
        // mmp
        wasuDomains.put("gk.mmp.yunos.com", "gk.cp12.wasu.tv");
        wasuDomains.put("safehome.yunos.com", "safehome.cp12.wasu.tv");
        wasuDomains.put("tvmusic.yunos.com", "music.cp12.wasu.tv");
        wasuDomains.put("mmpus.yunos.com", "mmpus.cp12.wasu.tv");
        // life
        wasuDomains.put("life.yunos.com", "life.cp12.wasu.tv");
        // assist
        wasuDomains.put("tv.yunos.com", "assist.cp12.wasu.tv");
        // qrlogin
        wasuDomains.put("qrlogin.taobao.com", "qrlogin.cp12.wasu.tv");
        // gw
        wasuDomains.put("gw.yunos.com", "gw.cp12.wasu.tv");
        // ynuf
        wasuDomains.put("ynuf.alipay.com", "ynuf.cp12.wasu.tv");
        // acjs
        wasuDomains.put("acjs.aliyun.com", "acjs.cp12.wasu.tv");
        // cf
        wasuDomains.put("cf.aliyun.com", "cf.cp12.wasu.tv");
        wasuDomains.put("tv.api.3g.youku.com", "api3g.cp12.wasu.tv");
        wasuDomains.put("statis.api.3g.youku.com", "statisapi.cp12.wasu.tv");
        wasuDomains.put("desktop.youku.com", "desktop.cp12.wasu.tv");
        wasuDomains.put("val.atm.youku.com", "valatm.cp12.wasu.tv");
        wasuDomains.put("store.tv.api.3g.youku.com", "storeapi.cp12.wasu.tv");
        wasuDomains.put("p.youku.com", "p.cp12.wasu.tv");
        // Not every target shares the suffix of the rest of the table: this key and
        // image.tv.yunos.com map to hosts under a different domain, so callers cannot assume a
        // fixed suffix on the result.
        wasuDomains.put("s.p.youku.com", "pss.alicdn.com");

        wasuDomains.put("yun.youku.com", "yun.cp12.wasu.tv");
        wasuDomains.put("k.youku.com", "k.cp12.wasu.tv");
        wasuDomains.put("pl.youku.com", "pl.cp12.wasu.tv");
        wasuDomains.put("pl2.youku.com", "pl2.cp12.wasu.tv");
        wasuDomains.put("valf.atm.youku.com", "valfatm.cp12.wasu.tv");
        // Only the four numbered keys r1 to r4 exist; r5.ykimg.com, for example, comes back
        // unchanged.
        wasuDomains.put("r1.ykimg.com", "r1.cp12.wasu.tv");
        wasuDomains.put("r2.ykimg.com", "r2.cp12.wasu.tv");
        wasuDomains.put("r3.ykimg.com", "r3.cp12.wasu.tv");
        wasuDomains.put("r4.ykimg.com", "r4.cp12.wasu.tv");
        wasuDomains.put("count.atm.youku.com", "countatm.cp12.wasu.tv");
        wasuDomains.put("qr.youku.com", "qr.cp12.wasu.tv");
        wasuDomains.put("ups.youku.com", "ups.cp12.wasu.tv");
        // This key and ipm.atm.youku.com below have entries only in wasuDomains, so under license
        // 7 both are returned unchanged.
        wasuDomains.put("poll.youku.com", "poll.cp12.wasu.tv");
        wasuDomains.put("ipm.atm.youku.com", "ipmatm.cp12.wasu.tv");
        wasuDomains.put("play-ott.youku.taobao.com", "play-ott.cp12.wasu.tv");
        wasuDomains.put("play-ott.youku.com", "play-ott.cp12.wasu.tv");
        //admin
        wasuDomains.put("tvadmin.yunos-inc.com", "admin.cp12.wasu.tv");
        wasuDomains.put("tv.admin.taobao.org", "madmin.cp12.wasu.tv");
        wasuDomains.put("yunosadmin.yunos-inc.com", "yoadmin.cp12.wasu.tv");
        wasuDomains.put("tvlauncheradmin.yunos-inc.com", "launcheradmin.cp12.wasu.tv");
        wasuDomains.put("tvmbos.yunos-inc.com", "appsadmin.cp12.wasu.tv");
        wasuDomains.put("tvtaoadmin.yunos-inc.com", "tadmin.cp12.wasu.tv");
        wasuDomains.put("pubadmin.yunos.com", "pubadmin.cp12.wasu.tv");
        wasuDomains.put("osupdateadmin.yunos.com", "osupdateadmin.cp12.wasu.tv");
        // image
        wasuDomains.put("image-h.taobao.com", "auto-hls.cp12.wasu.tv");
        wasuDomains.put("image-m.taobao.com", "m3u8.cp12.wasu.tv");
        // Last wasuDomains entry. The cibnDomains block below lists mostly the same source hosts
        // with its own targets.
        wasuDomains.put("image.tv.yunos.com", "galitv.alicdn.com");

// cibn domain
        cibnDomains.put("api.m.taobao.com", "api.cp12.ott.cibntv.net");
        // From here the entries fill cibnDomains, so editing a target for license 1 does not
        // change the result under license 7.
        cibnDomains.put("acs.m.taobao.com", "acs.cp12.ott.cibntv.net");
        cibnDomains.put("acs.youku.com", "heyi-acs.cp31.ott.cibntv.net");
        // account
        cibnDomains.put("account.yunos.com", "account.cp12.ott.cibntv.net");
        cibnDomains.put("tvpay.yunos.com", "pay.cp12.ott.cibntv.net");
        // epg
        cibnDomains.put("video.alitv.yunos.com", "epg.cp12.ott.cibntv.net");
        cibnDomains.put("alitv.yunos.com", "epg.cp12.ott.cibntv.net");
        cibnDomains.put("video.tv.yunos.com", "video.cp12.ott.cibntv.net");
        // update
        cibnDomains.put("tvlauncher.yunos.com", "launcher.cp12.ott.cibntv.net");
        cibnDomains.put("osupdateservice.yunos.com", "upgrade.cp12.ott.cibntv.net");
        cibnDomains.put("tvupgrade.yunos.com", "appupgrade.cp12.ott.cibntv.net");
        cibnDomains.put("upgrade.tv.yunos.com", "appupgrade.cp12.ott.cibntv.net");
        // voice assistant
        cibnDomains.put("speechapi.m.taobao.com", "speechapi.cp12.ott.cibntv.net");
        // message push
        cibnDomains.put("cmns.mobile.aliyun.com", "cmns.cp12.ott.cibntv.net");
        cibnDomains.put("mbsts.yunos.com", "mbsts.cp12.ott.cibntv.net");
        // activity
        cibnDomains.put("activity.tv.yunos.com", "activity.cp12.ott.cibntv.net");
        cibnDomains.put("tvactvity.yunos.com", "activity.cp12.ott.cibntv.net");
        // app
        cibnDomains.put("tvapps.yunos.com", "apps.cp12.ott.cibntv.net");
        // ic
        cibnDomains.put("icserver.yunos.com", "icserver.cp12.ott.cibntv.net");
        cibnDomains.put("ic.mobile.aliyun.com", "icserver.cp12.ott.cibntv.net");
        cibnDomains.put("ic.tv.aliyun.com", "ic.cp12.ott.cibntv.net");
        // advert
        cibnDomains.put("tvadvert.yunos.com", "advert.cp12.ott.cibntv.net");
        // tacs
        cibnDomains.put("tvacs.yunos.com", "tacs.cp12.ott.cibntv.net");
        // tb
        cibnDomains.put("tvos.taobao.com", "tb.cp12.ott.cibntv.net");
        //voip
        cibnDomains.put("videocall.tv.yunos.com", "call.cp12.ott.cibntv.net");

        cibnDomains.put("openapi.youku.com", "openapi.cp31.ott.cibntv.net");
        cibnDomains.put("account.youku.com", "login.cp12.ott.cibntv.net");
        cibnDomains.put("id.youku.com", "id.cp12.ott.cibntv.net");
        cibnDomains.put("api.taobao.com", "topapi.cp12.ott.cibntv.net");
        cibnDomains.put("gw.api.taobao.com", "topapi.cp12.ott.cibntv.net");
        cibnDomains.put("fragment.tmall.com", "fragment.cp12.ott.cibntv.net");

        cibnDomains.put("ra.yunos.com", "ra.cp12.ott.cibntv.net");
        cibnDomains.put("console.ra.yunos.com", "consolera.cp12.ott.cibntv.net");
        cibnDomains.put("uuidapi.yunos.com", "uuidapi.cp12.ott.cibntv.net");
        cibnDomains.put("uap.rtmp.yunos.com", "uap.cp12.ott.cibntv.net");
        // mmp
        cibnDomains.put("gk.mmp.yunos.com", "gk.cp12.ott.cibntv.net");
        cibnDomains.put("safehome.yunos.com", "safehome.cp12.ott.cibntv.net");
        cibnDomains.put("tvmusic.yunos.com", "music.cp12.ott.cibntv.net");
        cibnDomains.put("mmpus.yunos.com", "mmpus.cp12.ott.wasu.tv");
        // life
        cibnDomains.put("life.yunos.com", "life.cp12.ott.cibntv.net");
        // assist
        cibnDomains.put("tv.yunos.com", "assist.cp12.ott.cibntv.net");
        // qrlogin
        cibnDomains.put("qrlogin.taobao.com", "qrlogin.cp12.ott.cibntv.net");
        // gw
        cibnDomains.put("gw.yunos.com", "gw.cp12.ott.cibntv.net");
        // ynuf
        cibnDomains.put("ynuf.alipay.com", "ynuf.cp12.ott.cibntv.net");
        // acjs
        cibnDomains.put("acjs.aliyun.com", "acjs.cp12.ott.cibntv.net");
        // cf
        cibnDomains.put("cf.aliyun.com", "cf.cp12.ott.cibntv.net");

        // Targets in this group follow a different naming pattern from the matching wasuDomains
        // values, so each table's value has to be edited on its own.
        cibnDomains.put("tv.api.3g.youku.com", "cibn.api.3g.cp31.ott.cibntv.net");
        cibnDomains.put("statis.api.3g.youku.com", "statis.api.3g.cp31.ott.cibntv.net");

        cibnDomains.put("desktop.youku.com", "desktop.cp31.ott.cibntv.net");
        cibnDomains.put("val.atm.youku.com", "val.atm.cp31.ott.cibntv.net");
        cibnDomains.put("store.tv.api.3g.youku.com", "store.tv.api.3g.cp31.ott.cibntv.net");

        cibnDomains.put("p.youku.com", "p.cp31.ott.cibntv.net");
        // Same value as in wasuDomains, so for this key and image.tv.yunos.com the result is the
        // same under license 1 and license 7.
        cibnDomains.put("s.p.youku.com", "pss.alicdn.com");

        cibnDomains.put("yun.youku.com", "yun.cp31.ott.cibntv.net");
        cibnDomains.put("k.youku.com", "k.cp31.ott.cibntv.net");
        cibnDomains.put("pl.youku.com", "pl.cp31.ott.cibntv.net");
        cibnDomains.put("pl2.youku.com", "pl2.cp31.ott.cibntv.net");
        cibnDomains.put("valf.atm.youku.com", "valf.atm.cp31.ott.cibntv.net");
        cibnDomains.put("r1.ykimg.com", "r1.cp31.ott.cibntv.net");
        cibnDomains.put("r2.ykimg.com", "r2.cp31.ott.cibntv.net");
        cibnDomains.put("r3.ykimg.com", "r3.cp31.ott.cibntv.net");
        cibnDomains.put("r4.ykimg.com", "r4.cp31.ott.cibntv.net");
        cibnDomains.put("count.atm.youku.com", "count.atm.cp31.ott.cibntv.net");
        cibnDomains.put("qr.youku.com", "qr.cp31.ott.cibntv.net");
        cibnDomains.put("ups.youku.com", "ups.cp31.ott.cibntv.net");
        cibnDomains.put("play-ott.youku.taobao.com", "play-ott.cp31.ott.cibntv.net");
        cibnDomains.put("play-ott.youku.com", "play-ott.cp31.ott.cibntv.net");
        //admin
        cibnDomains.put("tvadmin.yunos-inc.com", "admin.cp12.ott.cibntv.net");
        cibnDomains.put("tv.admin.taobao.org", "madmin.cp12.ott.cibntv.net");
        cibnDomains.put("yunosadmin.yunos-inc.com", "yoadmin.cp12.ott.cibntv.net");
        cibnDomains.put("tvlauncheradmin.yunos-inc.com", "launcheradmin.cp12.ott.cibntv.net");
        cibnDomains.put("tvmbos.yunos-inc.com", "appsadmin.cp12.ott.cibntv.net");
        cibnDomains.put("tvtaoadmin.yunos-inc.com", "tadmin.cp12.ott.cibntv.net");
        cibnDomains.put("pubadmin.yunos.com", "pubadmin.cp12.ott.cibntv.net");
        cibnDomains.put("osupdateadmin.yunos.com", "osupdateadmin.cp12.ott.cibntv.net");
        // image
        cibnDomains.put("image-h.taobao.com", "auto-hls.cp12.ott.cibntv.net");
        cibnDomains.put("image-m.taobao.com", "m3u8.cp12.ott.cibntv.net");
        cibnDomains.put("image.tv.yunos.com", "galitv.alicdn.com");
    }

    /**
     * Reads the license on every call, with nothing cached, so a license change takes effect on
     * the next lookup. Example: the first key in each table returns m.yunos.wasu.tv under license
     * 1 and api.cp12.ott.cibntv.net under license 7. Under any other license, or for a host such
     * as example.org, the argument comes back as is.
     */
    public static String getComplianceDomain(String domain) {
        String ret = domain;
        HashMap<String, String> domains = null;
        int license = OTTPlayer.getInstance().getLicense();
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("DomainConfig", "getComplianceDomain license=" + license);
        }
        // Only 1 and 7 select a table; any other value leaves domains null, and the lookup is
        // skipped.
        if (1 == license) {
            domains = wasuDomains;
        } else if (7 == license) {
            domains = cibnDomains;
        }
        // No null key is ever put, so a null domain fails containsKey and null is returned
        // unchanged. Every stored value is non-null, so a matched get never yields null.
        if (domains != null && domains.containsKey(domain)) {
            ret = domains.get(domain);
        }

        // Gated on the player's own debug flag rather than SdkLog.isLoggable. It prints the whole
        // selected table, or domainMap=null when no table applies.
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("DomainConfig", "getComplianceDomain domain=" + domain + " result=" + ret + " domainMap=" + domains);
        }
        return ret;
    }
}
