/*
 * Collects one ad playback's statistics and flattens them into a string map for reporting. The
 * caller sets adSid, aid, adsFrom, adsSource, error and the play times first. fillProperties then
 * derives duration, type, ad URL and end type from the TopAdDataManager singleton and writes
 * thirteen keys into the given map.
 */
package unnamed;

import java.util.HashMap;

public final class AdPlayStats {
    public String adSid;

    public String duration;
    public int adType;
    public String adsFrom;
    public String adsSus;
    public String aid;
    public String adsSource;
    public String error;
    public String url;
    public String adUrl;
    public String adsPlayTime;
    public String adsFullPlayTime;
    public String endType;
    public boolean hasAds;

    public int adCount;

    /**
     * Only 7 and 8 read an ad list, and for any other value duration stays null. The stored adType
     * is then 1 for 7 and 3 for anything else, so 8 gives "ad_type"="3".
     */
    public final void fillProperties(int adType, HashMap<String, String> properties){
        String drtaion = null;
        switch (adType){
            case 7:
                if(TopAdDataManager.getInstance().preRollAds!=null){
                    drtaion = TopAdDataManager.buildAdDurationString(TopAdDataManager.getInstance().preRollAds);
                }
                break;
            case 8:
                if(TopAdDataManager.getInstance().midRollAds!=null){
                    drtaion = TopAdDataManager.buildAdDurationString(TopAdDataManager.getInstance().midRollAds);
                }
                break;
        }
        duration = drtaion;
        this.adType = (adType==7?1:3);
        TopAdDataManager.getInstance();
        adsSus = "";
        adUrl = TopAdDataManager.getInstance().getDefaultAdTag();
        TopAdDataManager.getInstance();
        url = null;
        endType = TopAdDataManager.getInstance().adEndType;

        properties.put("ads_sid", adSid);
        properties.put("aid", aid);
        properties.put("ads_from", adsFrom);

        properties.put("ads_source", adsSource);
        properties.put("duration", duration);
        properties.put("ad_type", String.valueOf(this.adType));
        properties.put("ads_sus", adsSus);
        properties.put("ad_url", adUrl);
        properties.put("url", url);
        // String.valueOf turns a null play time or end type into the text "null", while the keys
        // above can hold real null values.
        properties.put("ads_playtime", String.valueOf(adsPlayTime));
        properties.put("ads_full_palyTime", String.valueOf(adsFullPlayTime));
        properties.put("end_type", String.valueOf(endType));
        properties.put("error", error);
    }
}
