package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.newArch.context.player.IPlayerProxy;

/**
 * Stands for the trade (buy the goods) overlay of an interactive ad, a service this app has no
 * access to: it shows the goods' label on the ad and reports every purchase as not made.
 */
public class TradeInteractionView {
    private static final String TAG = "TradeInteractionView";
    private static final int ERROR_NO_TRADE_SERVICE = -1;

    private final Context mContext;
    private final ViewGroup mContainer;
    private final AdViewCallback mCallback;
    private TextView mView;
    private AdvItem mAdvItem;
    private boolean mFullScreen;

    public TradeInteractionView(Context context, ViewGroup container, AdViewCallback callback) {
        mContext = context;
        mContainer = container;
        mCallback = callback;
    }

    public void show(AdvItem advItem, boolean fullScreen) {
        mAdvItem = advItem;
        mFullScreen = fullScreen;
        if (mView == null) {
            mView = new TextView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            mContainer.addView(mView, params);
            if (mCallback != null) {
                mCallback.onViewCreated(mView, mContext, mContainer.getWidth(), mContainer.getHeight());
            }
        }
        mView.setText(advItem.getTradeInteraction() != null && advItem.getTradeInteraction().getGoodsInfo() != null
                ? advItem.getTradeInteraction().getGoodsInfo().getImpId() : advItem.getDspName());
        mView.setVisibility(mFullScreen ? View.VISIBLE : View.GONE);
        if (mCallback != null) {
            mCallback.onShowTrade();
        }
    }

    public void showTrade(AdvItem advItem, IPlayerProxy playerProxy) {
        show(advItem, true);
    }

    /**
     * The user asked to buy: no purchase can be made.
     */
    public void confirm() {
        LogUtils.d(TAG, "confirm: no trade service");
        if (mCallback != null) {
            mCallback.onTradeFailure(false, ERROR_NO_TRADE_SERVICE, "no trade service");
        }
    }

    /**
     * The user asked for the goods' page: it opens as the item's link.
     */
    public void openDetail() {
        if (mCallback != null && mAdvItem != null) {
            mCallback.onValidClick(mAdvItem, mAdvItem.getNavUrl(), null, 0, mAdvItem.getNavType(), 0);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        if (mView != null) {
            mView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        }
    }

    public void dismiss() {
        if (mView != null) {
            mContainer.removeView(mView);
            mView = null;
        }
    }

    public void release() {
        dismiss();
        mAdvItem = null;
    }
}
