package unnamed;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.youku.aliplayer.mergeurl.model.ListUrlItem;

import java.util.ArrayList;

/**
 * An ad break as the player plays it: the ads as a list of urls to merge into one stream, or the
 * one url of the whole break.
 */
public interface AdInfoProvider {
    AdvInfo getAdInfo();

    int getAdCount();

    ArrayList<ListUrlItem> getAdUrlList();

    String getResUrlAll();

    boolean isTrueViewAd();

    void setPsid(String psid);
}
