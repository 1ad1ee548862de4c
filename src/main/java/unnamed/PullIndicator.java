package unnamed;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉位置指示器: the pull offset as a ratio of the header height, and the ratio at which a
 * release starts the refresh.
 */
public class PullIndicator extends PtrIndicator {

    public float refreshRatio = 1.2f;

    public PullIndicator() {
        setRatioOfHeaderHeightToRefresh(refreshRatio);
    }

    public float getPullRatio() {
        return getCurrentPercent();
    }
}
