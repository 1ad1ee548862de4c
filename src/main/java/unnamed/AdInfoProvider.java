package unnamed;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;

import java.util.ArrayList;

/**
 * An ad break as the player plays it: the ads as a list of urls to merge into one stream, or the
 * one url of the whole break.
 */
public interface AdInfoProvider {
    AdvInfo getAdInfo();

    int getAdCount();

    /**
     * The ads of the break, in play order; null when there is no ad info.
     */
    ArrayList<AdvItem> getAdItems();

    ArrayList<ListUrlItem> getAdUrlList();

    String getResUrlAll();

    boolean isTrueViewAd();

    void setPsid(String psid);
}
