/*
 * Shared lifecycle for the player ad presenters. Flags track the enable state, whether the ad is
 * showing, whether display is allowed and whether the ad has reached its showing point. release()
 * calls the subclass's closeAndClearData() and then restores the showing, display, init and arrive
 * flags to their constructor values, leaving mEnable as set. Video change, completion and activity
 * destruction all funnel into release(); destruction also releases the state machine and behavior.
 * A subclass that returns a StateConfigModel from getStateConfig() can call initStateMachine() to
 * build the behavior's contexts and start the state machine.
 */
package com.youku.xadsdk.playerad.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.newArch.context.Behavior;
import com.youku.xadsdk.newArch.context.ContextFactory;
import com.youku.xadsdk.newArch.context.player.PlayerContext;
import com.youku.xadsdk.newArch.function.ListHelper;
import com.youku.xadsdk.newArch.state.IContext;
import com.youku.xadsdk.newArch.state.StateMachine;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;

import unnamed.AdListener;
import unnamed.VideoInfo3;

public abstract class BasePresenter implements IPresenter {
    protected PlayerAdContext mPlayerAdContext;
    protected ViewGroup mViewContainer;
    protected boolean mEnable;
    protected boolean mIsShowing;

    protected boolean mIsConflicting = false;
    protected boolean mDisplayAllow;
    protected boolean mHasInit;
    protected boolean mIsArriveShow;
    protected String mLastReqid;
    protected StateMachine mStateMachine;
    protected Behavior mBehavior;

    public BasePresenter(@NonNull PlayerAdContext playerAdContext,
            @NonNull ViewGroup viewContainer) {
        mPlayerAdContext = playerAdContext;
        mViewContainer = viewContainer;

        mEnable = true;
        mIsShowing = false;
        mDisplayAllow = true;
        mHasInit = false;
        mIsArriveShow = true;
        mStateMachine = new StateMachine();
        mBehavior = new Behavior();
    }

    @Override
    public void release() {
        closeAndClearData();
        mIsShowing = false;
        mDisplayAllow = true;
        mHasInit = false;
        mIsArriveShow = true;
        mStateMachine.reset();
        mBehavior.reset();
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public void setDisplayAllow(boolean displayAllow) {
        mDisplayAllow = displayAllow;
        // Disallowing display closes the ad at once; allowing it again does not reopen it here.
        if (!mDisplayAllow) {
            close();
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setIsArriveShow(boolean isArriveShow) {
        mIsArriveShow = isArriveShow;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {

    }

    @Override
    public void onVideoPositionChange(int lastPosition, int playTime) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoChanged() {
        release();
    }

    @Override
    public void onVideoComplete() {
        release();
    }

    @Override
    public void onActivityDestory() {
        // release() runs first because it resets the state machine and behavior, which are
        // released only afterwards.
        release();
        mStateMachine.release();
        mBehavior.release();
    }

    @Override
    public void setAdListener(AdListener adListener) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void show() {

    }

    public void close() {

    }

    public void recordLoadFailedUt(AdvInfo advInfo, AdvItem advItem, VideoInfo3 videoInfo, String errorCode) {
        // Without both the ad info and the ad item, nothing is reported.
        if (advInfo == null || advItem == null) {
            return;
        }
        // The loss type is the same for every load failure reported here; the ad type is taken
        // from the ad info.
        String lossType = "201";
        AdUtUtils.sendFloatAdLossUt(advInfo, advItem, videoInfo, advInfo.getType(), lossType, errorCode);
    }

    /**
     * With this default of null, initStateMachine() does nothing; a subclass must override it to
     * get a state machine.
     */
    public StateConfigModel getStateConfig() {
        return null;
    }

    /**
     * Order matters: attributes go on the behavior first, then one context per configured name is
     * created and registered, and only then is the state machine initialised with that behavior.
     * Names the factory cannot create are skipped.
     */
    protected void initStateMachine() {
        StateConfigModel stateConfigModel = getStateConfig();
        if (stateConfigModel != null) {
            mBehavior.setAttrs(stateConfigModel.getAttrs());
            if (!ListHelper.isEmpty(stateConfigModel.getContexts())) {
                for (String contextName : stateConfigModel.getContexts()) {
                    IContext context = ContextFactory.createContext(contextName, mBehavior);
                    if (context != null) {
                        // Only the player context needs the player proxy from the shared
                        // PlayerAdContext, and it gets it before it is registered.
                        if (TextUtils.equals("PlayerContext", contextName)) {
                            ((PlayerContext) context).setPlayer(mPlayerAdContext.getPlayerProxy());
                        }
                        mBehavior.putContext(contextName, context);
                    }
                }
            }
            mStateMachine.init(stateConfigModel, mBehavior, false);
        }
    }

    @Override
    public StateMachine getStateMachine() {
        return mStateMachine;
    }

    @Override
    public Behavior getBehavior() {
        return mBehavior;
    }
}
