package unnamed;

import android.widget.TextView;

import com.zalmefen.ad.pojo.VipTips;

/**
 * Reads the VIP offer of an ad.
 */
public final class VipTipsUtils {

    /**
     * The offer's text for the view; the view's own text when the ad has no offer.
     */
    public static String getTipText(TextView view, VipTips vipTips) {
        if (vipTips != null && vipTips.label != null) {
            return vipTips.label;
        }
        return view.getText() != null ? view.getText().toString() : "";
    }

    /**
     * The page the offer opens; null without an offer.
     */
    public static String getVipUri(VipTips vipTips) {
        return vipTips != null ? vipTips.link : null;
    }
}
