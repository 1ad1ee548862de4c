/*
 * Shows a D-pad driven live screen and acts as the view half of a presenter contract. onCreate
 * attaches a LiveListPresenter, which then calls back into methods such as showInfo,
 * showLiveInfos, setSingleItemMode and showInfoWithPresenter. These fill the info panel, drive the
 * player and open the list dialog. Focus moves between the info panel and the user area through
 * dispatchKeyEvent. If the info panel keeps focus for 10 s while resumed and no list dialog is
 * open, the screen switches to LivePlayActivity on its own. Dialogs turn focus off while shown,
 * and dismissListener restores it.
 */
package com.alibaba.dingtalk.study.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.common.multiThread.ClassDes;
import com.alibaba.dingtalk.study.common.multiThread.TargetThread;
import com.alibaba.dingtalk.study.live.controller.PlayerViewController;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.live.data.UserInfo;
import com.alibaba.dingtalk.study.ui.dialog.LiveListDialog;
import com.alibaba.dingtalk.study.widget.QuitDialog;

import java.util.List;

import unnamed.BlockUtil;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.LiveInfoRepository;
import unnamed.LiveInfoHeaderView;
import unnamed.LiveListContract;
import unnamed.LiveListPresenter;
import unnamed.PlayContract;
import unnamed.UtTracker2;
import unnamed.LiveLogger;

/**
 *  @Description: 直播列表Activity
 */
@ClassDes(thread = TargetThread.Main)
@Deprecated
public class LiveListActivity extends BaseActivity implements LiveListContract.LiveListViewContract {

    private ViewGroup videoContainer;
    private ViewGroup myContainer;

    private LiveInfoHeaderView liveInfoHolder;

    ViewGroup liveInfoContainer;
    private TextView myNickText;
    private ImageView myAvatarView;
    private ViewGroup loadingContainer;
    private ViewGroup emptyContainer;
    private TextView emptyInfoText;
    private PlayerViewController playerController;
    Handler handler = new Handler(Looper.getMainLooper());
    private LiveListDialog liveListDialog;
    private LiveListContract.LiveListPresenterContract presenter;
    /**
     * True between onResume and onPause; autoFullScreenTask does nothing while it is false.
     */
    private boolean resumed;

    /**
     * Forwards a choice made in the list dialog to the presenter for playback.
     */
    private LiveListDialog.OnItemSelectListener dialogListener = new LiveListDialog.OnItemSelectListener() {
        @Override
        public void onSelect(LiveInfo liveInfo) {
            if (presenter != null) {
                presenter.play(liveInfo);
            }
        }
    };

    /**
     * When it fires, it opens LivePlayActivity only if the activity is resumed, the info panel
     * still has focus, and the list dialog is absent or hidden.
     */
    Runnable autoFullScreenTask = new Runnable() {
        @Override
        public void run() {
            if(resumed && liveInfoContainer.isFocused() && (liveListDialog == null || !liveListDialog.isShowing())) {
                enterLivePlay();
                LiveLogger.log("[LiveListActivity]","auto to full screen");
            }
        }
    };

    /**
     * Shared by the quit dialog and the list dialog. Focus returns to the info panel 50 ms after
     * dismissal, and only if the activity is still alive, because the quit dialog's confirm button
     * finishes it.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

            LiveLogger.log("[LiveListActivity]","[onDismiss]");
            liveInfoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(AppUtils.isActivityAlive(LiveListActivity.this)) {
                        focusOn(liveInfoContainer);
                    }
                }
            },50);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live);
        liveInfoContainer = findViewById(R.id.view_live_info);
        myContainer = findViewById(R.id.ll_my);
        myNickText = findViewById(R.id.tv_my_nick);
        myAvatarView = findViewById(R.id.iv_my_avatar);

        videoContainer = findViewById(R.id.fl_live_video);
        playerController = new PlayerViewController(findViewById(R.id.video_view));
        loadingContainer = findViewById(R.id.view_loading);
        emptyContainer = findViewById(R.id.view_empty_info);
        emptyInfoText = findViewById(R.id.tv_empty_info);
        liveInfoHolder = new LiveInfoHeaderView();
        liveInfoHolder.bindViews(liveInfoContainer);

        // Any focus change cancels the pending auto-switch. It is scheduled again, 10000 ms ahead,
        // only when the info panel is the focused one, so moving to the user area stops it.
        liveInfoContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 焦点变化时重新计时自动全屏
                handler.removeCallbacks(autoFullScreenTask);
                if(liveInfoContainer.isFocused()) {
                    handler.postDelayed(autoFullScreenTask, 10000);
                    LiveLogger.log("[LiveListActivity]","[refreshCheckToFullScreen]");

                }else{
                    LiveLogger.log("[LiveListActivity]","[refreshCheckToFullScreen] failed : not focus");
                }
            }
        });

        myContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage();
            }
        });

        presenter = new LiveListPresenter();
        presenter.attachView(this);

        UtTracker2.reportEvent("enter_live_list", null);
    }

    /**
     * Both containers are made focusable again first because disableFocus turns focusability off.
     * requestFocusFromTouch also takes focus when the view is in touch mode.
     */
    private void focusOn(View view) {
        liveInfoContainer.setFocusable(true);
        myContainer.setFocusable(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Called before a dialog is shown. Clearing the info panel's focus triggers its focus
     * listener, which cancels the auto-switch timer so it cannot fire behind the dialog.
     */
    private void disableFocus() {
        liveInfoContainer.setFocusable(false);
        myContainer.setFocusable(false);
        liveInfoContainer.clearFocus();
        myContainer.clearFocus();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. It shows a QuitDialog whose confirm action records the
        // exit, finishes this activity and exits the app.
        Dialog quitDialog = new QuitDialog(this, getResources().getString(R.string.exit_tips), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtTracker2.reportEvent("leave_live_list", null);
                finish();
                BlockUtil.exitApp(LiveListActivity.this);
            }
        });
        quitDialog.setOnDismissListener(dismissListener);
        disableFocus();
        quitDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LiveLogger.log("[LiveListActivity]","[dispatchKeyEvent]",event.getKeyCode());
        // Only key-down events are handled here; every other case falls through to the default
        // dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(myContainer.isFocused()) {
                        focusOn(liveInfoContainer);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(liveInfoContainer.isFocused()) {
                        // Down on the info panel hands control to the presenter through restore
                        // and consumes the key.
                        presenter.restore();
                        return true;
                    }
                    if(myContainer.isFocused()) {
                        focusOn(liveInfoContainer);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if(myContainer.isFocused()) {
                        openUserPage();
                        return true;
                    }
                    if(liveInfoContainer.isFocused()) {
                        enterLivePlay();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Finishes this screen after starting playback, so it is not left in the back stack behind
     * LivePlayActivity.
     */
    private void enterLivePlay() {
        LiveInfoRepository liveInfoRepository = LiveInfoRepository.SingletonHolder.instance;
        LiveInfoRepository repository = LiveInfoRepository.SingletonHolder.instance;
        UtTracker2.reportEvent("to_live_play",null);
        Intent intent = new Intent(LiveListActivity.this, LivePlayActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Also finishes this screen; UserSelectActivity is started here with no extras.
     */
    final void openUserPage() {
        UtTracker2.reportEvent("to_user_page", null);
        Intent intent = new Intent(LiveListActivity.this, UserSelectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        playerController.resume();
        presenter.onResume();
        //50ms后判断是否符合跳转条件
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppUtils.isActivityAlive(LiveListActivity.this)) {
                    handler.removeCallbacks(autoFullScreenTask);
                    if(liveInfoContainer.isFocused()) {
                        handler.postDelayed(autoFullScreenTask, 10000);
                        LiveLogger.log("[LiveListActivity]","[refreshCheckToFullScreen]");
                    }else{
                        LiveLogger.log("[LiveListActivity]","[refreshCheckToFullScreen] failed : not focus");
                    }
                }
            }
        },50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the auto-switch from opening LivePlayActivity while another screen
        // is in front.
        resumed = false;
        handler.removeCallbacks(autoFullScreenTask);
        playerController.pause();
        presenter.onStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerController.stop();
        presenter.detach();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (myNickText != null) {
            myNickText.setText(userInfo.nick);
        }

        if (myAvatarView != null) {
            // Clears the view's previous image request first. An empty avatar falls back to the
            // bundled R.drawable.boy image.
            ImageLoader.clear(myAvatarView);
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                ImageLoader.with(this)
                        .load(userInfo.avatar)
                        .centerCrop()
                        .into(myAvatarView);
            } else {
                myAvatarView.setImageResource(R.drawable.boy);
            }
        }
    }

    @Override
    public void showLiveInfos(List<LiveInfo> liveInfos, LiveInfo liveInfo) {
        // A null or empty list opens nothing.
        if (liveInfos == null || liveInfos.size() == 0) {
            LiveLogger.log("[LiveListActivity]","[showListView] failed: list null");
            return;
        }

        // The dialog is created once and reused with the same dismiss listener. Focus is disabled
        // just before it opens.
        if(liveListDialog == null) {
            liveListDialog = new LiveListDialog(this);
            liveListDialog.setOnDismissListener(dismissListener);
        }

        disableFocus();
        liveListDialog.onItemSelectListener = dialogListener;
        liveListDialog.setDataAndSelect(liveInfo, liveInfos).show();
    }

    @Override
    public void updateLiveInfos(List<LiveInfo> liveInfos, LiveInfo liveInfo) {
        // Data is replaced even while the dialog is hidden, but show is called only when it is
        // already showing, so an update never opens it.
        if(liveListDialog != null) {
            liveListDialog.setDataAndSelect(liveInfo, liveInfos);

            if(liveListDialog.isShowing()) {
                liveListDialog.show();
            }
        }
    }

    @Override
    public void showEmptyState() {
        // Only dismisses the list dialog; the dismiss listener then returns focus to the info
        // panel.
        if (liveListDialog != null && liveListDialog.isShowing()) {
            liveListDialog.dismiss();
        }
    }

    @Override
    public void resetView() {
        // Loading state: only the loading container stays visible.
        loadingContainer.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        liveInfoContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Message state: only the empty container is shown, carrying the given text.
        loadingContainer.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);
        liveInfoContainer.setVisibility(View.GONE);

        emptyContainer.setVisibility(View.VISIBLE);
        emptyInfoText.setText(message);
    }

    @Override
    public void setSingleItemMode(boolean focus) {
        // Ends with the video and info panel visible and loading hidden. Focus moves to the info
        // panel only when asked, and that focus change starts the auto-switch timer.
        loadingContainer.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        videoContainer.setVisibility(View.VISIBLE);
        liveInfoContainer.setVisibility(View.VISIBLE);

        if(focus) {
            focusOn(liveInfoContainer);
        }
    }

    @Override
    public void showInfoWithPresenter(LiveInfo liveInfo, PlayContract.View2.ViewListener playViewListener) {
        // Playback starts on every call, even when no dialog exists. The dialog check compares
        // references, so an equal but distinct LiveInfo object still counts as a change.
        playerController.startPlay(liveInfo);
        if(liveListDialog != null) {
            // 仅在对话框显示且选中项变化时刷新选中状态
            if (liveInfo != null && liveListDialog.selectedInfo != liveInfo && liveListDialog.isShowing()) {
                liveListDialog.selectedInfo = liveInfo;
                liveListDialog.updateSelection();
            }
        }
    }

    @Override
    public void showInfo(LiveInfo liveInfo) {
        // Pushes the model into the header view that onCreate bound to the info panel.
        liveInfoHolder.setModel(liveInfo);
    }

    @Override
    public void clear() {

    }

    @Override
    public void reset() {
        // Stops the player only; the views keep their current visibility.
        playerController.stopPlay();
    }

}
