package unnamed;

import android.content.Context;
import android.view.View;

import com.alimm.xadsdk.base.model.AdvItem;

import java.util.Map;

/**
 * What an interactive ad view (the trade view) reports back to the ad that shows it: the view
 * events, and the outcome of signing in and buying. Each user overrides the events it needs.
 */
public abstract class AdViewCallback {
    public void onViewCreated(View view, Context context, int width, int height) {
    }

    /**
     * A click that leads somewhere: the URL, its monitor links and how it is to be opened.
     */
    public boolean onValidClick(AdvItem advItem, String clickUrl, Map<String, String> trackUrls, int activateType,
                                int cuf, int expectedActionType) {
        return false;
    }

    public boolean onInvalidClick(AdvItem advItem) {
        return false;
    }

    public void onClickCloseAd() {
    }

    public void onGuideEnter() {
    }

    public void onGuideLeave() {
    }

    public void onJsStartDsmAction(String values) {
    }

    public void onResetJump() {
    }

    public void onShowTrade() {
    }

    public void onAuthSuccess(boolean isFromHistoryAuth) {
    }

    public void onAuthFailure(int errorCode, String errorMessage) {
    }

    public void onTradeSuccess(boolean isFromHistoryAuth) {
    }

    public void onTradeFailure(boolean isFromHistoryAuth, int errorCode, String errorMessage) {
    }
}
