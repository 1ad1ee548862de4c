/*
 * Plays a live stream on a remote-control screen. onCreate wraps the video view in a
 * PlayerViewController, binds a LiveInfoHeaderView to the info panel and attaches a
 * LivePlayPresenter with this activity as its view. Lifecycle callbacks pass on to the presenter
 * and the player: onResume starts both, onPause stops both, and onDestroy stops playback and then
 * detaches the presenter. When the presenter delivers a LiveInfo through showInfoWithPresenter,
 * the header is filled, playback starts and the player's info callback is routed back to the
 * presenter's listener. D-pad presses slide the info panel down from the top, and a delayed task
 * slides it back up after five seconds without key input.
 */
package com.alibaba.dingtalk.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.controller.PlayerViewController;
import com.alibaba.dingtalk.study.live.data.LiveInfo;

import unnamed.AnimationEndListener;
import unnamed.LiveInfoHeaderView;
import unnamed.LiveInfoRepository;
import unnamed.LivePlayPresenter;
import unnamed.PlayContract;
import unnamed.UtTracker2;

@Deprecated
public class LivePlayActivity extends BaseActivity implements PlayContract.View2 {
  private LiveInfoHeaderView liveInfoHeader;
  private PlayContract.Presenter presenter;
  /**
   * The info panel that showInfoBar and hideInfoTask animate; its visibility decides whether a
   * show or hide animation is needed at all.
   */
  private ViewGroup liveInfoView;
  private PlayerViewController playerViewController;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_live_play);
    liveInfoView = findViewById(R.id.view_live_info);
    // Its listener field is replaced each time showInfoWithPresenter runs.
    playerViewController = new PlayerViewController(findViewById(R.id.video_view));
    liveInfoHeader = new LiveInfoHeaderView();
    liveInfoHeader.bindViews(liveInfoView);
    presenter = new LivePlayPresenter();
    // The presenter is attached here, before onResume first passes calls to it, so later lifecycle
    // calls never see a null presenter.
    presenter.attachView(this);
    UtTracker2.reportEvent("enter_live_play", null);
  }

  @Override
  public void onBackPressed() {
    // reads the repository singleton; the values are not used
    LiveInfoRepository repository = LiveInfoRepository.SingletonHolder.instance;
    LiveInfoRepository sameRepository = LiveInfoRepository.SingletonHolder.instance;
    // Back always returns to MainActivity and finishes this screen instead of popping the back
    // stack.
    Intent intent = new Intent(LivePlayActivity.this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.onStart();
    playerViewController.resume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.onStop();
    playerViewController.pause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    presenter.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    playerViewController.stop();
    presenter.detach();
  }

  // D-pad keys show the info bar; center and enter are swallowed
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are intercepted; the matching key-up events fall through to the default
    // dispatch.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          return true;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          showInfoBar();
          return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  private void showInfoBar() {
    // The slide-in only runs when the panel is hidden, so further D-pad presses while it shows
    // just push back the hide timer.
    if (liveInfoView.getVisibility() != View.VISIBLE) {
      liveInfoView.setVisibility(View.VISIBLE);
      // Y runs from -1 (one full parent height above) to 0, so the panel drops into place over 200
      // ms; fillAfter keeps the end position.
      TranslateAnimation animation =
        new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
          Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
      animation.setDuration(200);
      animation.setFillAfter(true);
      liveInfoView.startAnimation(animation);
    }
    // Removing the pending task first keeps at most one hide queued; for example presses at 0 s
    // and 3 s hide the panel at 8 s, not at 5 s.
    liveInfoView.removeCallbacks(hideInfoTask);
    liveInfoView.postDelayed(hideInfoTask, 5000);
  }

  @Override
  public final void showInfoWithPresenter(LiveInfo info, final PlayContract.View2.ViewListener callback) {
    liveInfoHeader.setModel(info);
    // Each call replaces the listener, so only the latest presenter callback receives player info;
    // callback is final so the anonymous class can capture it.
    playerViewController.listener = new PlayerViewController.Listener() {
      @Override
      public final void onLiveInfo(LiveInfo info) {
        callback.onPlayInfoReady(info);
      }
    };
    playerViewController.startPlay(info);
    // Showing the bar here also arms the five-second hide timer.
    showInfoBar();
  }

  @Override
  public final void showInfo(LiveInfo info) {
    liveInfoHeader.setModel(info);
  }

  @Override
  public final void reset() {
    playerViewController.stopPlay();
  }

  @Override
  public final void clear() {
    // Same navigation as back: return to MainActivity and finish.
    Intent intent = new Intent(LivePlayActivity.this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * Posted on liveInfoView by showInfoBar; this is the only place that sets the panel to GONE.
   */
  private Runnable hideInfoTask = new Runnable() {
    @Override
    public final void run() {
      if (liveInfoView.getVisibility() == View.VISIBLE) {
        TranslateAnimation animation =
          new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
            Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {
          @Override
          public final void onAnimationEnd(Animation animation) {
            liveInfoView.setVisibility(View.GONE);
          }
        });
        liveInfoView.startAnimation(animation);
      }
    }
  };
}
