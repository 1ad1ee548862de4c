package unnamed;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.ArrayList;

/**
 * The ad server's AdvInfo for the player: one list item per ad with its resource id, url and
 * duration (seconds in the ad, milliseconds in the item).
 */
public class AdInfoWrapper implements AdInfoProvider {
    private final AdvInfo adInfo;
    private final ArrayList<ListUrlItem> adUrlList = new ArrayList<ListUrlItem>();
    private String psid;

    public AdInfoWrapper(AdvInfo adInfo) {
        this.adInfo = adInfo;
        if (adInfo != null && adInfo.getAdvItemList() != null) {
            for (AdvItem advItem : adInfo.getAdvItemList()) {
                ListUrlItem item = new ListUrlItem();
                item.setId(advItem.getResId());
                item.setUrl(advItem.getResUrl());
                item.setDurationMs(advItem.getDuration() * 1000L);
                item.setExtra(advItem.getImpId());
                adUrlList.add(item);
            }
        }
    }

    @Override
    public AdvInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public int getAdCount() {
        return adUrlList.size();
    }

    @Override
    public ArrayList<AdvItem> getAdItems() {
        return adInfo != null ? adInfo.getAdvItemList() : null;
    }

    @Override
    public ArrayList<ListUrlItem> getAdUrlList() {
        return adUrlList;
    }

    @Override
    public String getResUrlAll() {
        return adInfo != null ? adInfo.getResUrlAll() : null;
    }

    /**
     * A break is a trueView one when its first ad can be skipped.
     */
    @Override
    public boolean isTrueViewAd() {
        return !adUrlList.isEmpty() && AdUtils.isTrueViewAd(adInfo.getAdvItemList().get(0));
    }

    @Override
    public void setPsid(String psid) {
        this.psid = psid;
    }

    @Override
    public String toString() {
        return "AdInfoWrapper{count=" + adUrlList.size() + ", psid=" + psid + "}";
    }
}
