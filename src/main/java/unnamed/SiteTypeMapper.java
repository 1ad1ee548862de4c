package unnamed;

import com.youku.xadsdk.base.constant.AdSiteTypes;

/**
 * The ad site type named by an ad type number: 7 pre-roll, 8 mid-roll, 10 pause, 23 scene,
 * 24 custom. Any other number gives "".
 */
public final class SiteTypeMapper {
    private SiteTypeMapper() {
    }

    public static String map(int adType) {
        switch (adType) {
            case 7:
                return AdSiteTypes.PROGRAM_PRE;
            case 8:
                return AdSiteTypes.PROGRAM_MID;
            case 10:
                return AdSiteTypes.PROGRAM_PAUSE;
            case 23:
                return AdSiteTypes.SCENE_CONTEXT;
            case 24:
                return AdSiteTypes.CUSTOM_CONTEXT;
            default:
                return "";
        }
    }
}
