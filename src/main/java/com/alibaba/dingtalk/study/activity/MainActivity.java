/*
 * Hosts the home screen for the account chosen earlier. Three focusable tabs map by list index to
 * three fragments, and moving focus onto a tab swaps its fragment into the content frame.
 * Fragments are first looked up by their class-name tag, so instances the fragment manager
 * restored are reused instead of duplicated. The header shows the selected account's nick and
 * avatar from LoginManager, with a bundled image as fallback. Clicking the header goes to
 * UserSelectActivity, and back opens a confirm dialog that exits the app.
 */
package com.alibaba.dingtalk.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.ui.fragment.LiveFragment;
import com.alibaba.dingtalk.study.ui.fragment.MiddleEduFragment;
import com.alibaba.dingtalk.study.ui.fragment.PrimaryEduFragment;
import com.alibaba.dingtalk.study.widget.QuitDialog;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;

import unnamed.BlockUtil;
import unnamed.ImageLoader;
import unnamed.LiveLogger;
import unnamed.LoginManager;
import unnamed.UtTracker2;

public class MainActivity extends BaseActivity {
  private ViewGroup myContainer;
  private TextView nickView;
  private ImageView avatarView;
  /**
   * Parallel to fragments: the tab at index i shows fragments.get(i), so both lists must be filled
   * in the same order.
   */
  private ArrayList<View> tabs = new ArrayList<View>();
  private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
  /**
   * The tab currently marked selected; null until the first tab gains focus.
   */
  private TextView selectedTab;
  private Fragment currentFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_main);
    myContainer = findViewById(R.id.ll_my);
    nickView = findViewById(R.id.tv_my_nick);
    avatarView = findViewById(R.id.iv_my_avatar);
    myContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        UtTracker2.reportEvent("to_user_page", null);
        startActivity(new Intent(MainActivity.this, UserSelectActivity.class));
        // This screen is finished, so it is not left beneath the user selection screen.
        finish();
      }
    });
    // Reuse a fragment the manager already holds under its class-name tag, otherwise create one;
    // the tag matches the one given in the replace call in focusChangeListener.
    LiveFragment liveFragment = findFragment(LiveFragment.class);
    fragments.add(liveFragment == null ? new LiveFragment() : liveFragment);
    PrimaryEduFragment primaryEduFragment = findFragment(PrimaryEduFragment.class);
    fragments.add(primaryEduFragment == null ? new PrimaryEduFragment() : primaryEduFragment);
    MiddleEduFragment middleEduFragment = findFragment(MiddleEduFragment.class);
    fragments.add(middleEduFragment == null ? new MiddleEduFragment() : middleEduFragment);
    tabs.add(findViewById(R.id.tab_live));
    tabs.add(findViewById(R.id.tab_primary_edu));
    tabs.add(findViewById(R.id.tab_middle_edu));
    for (View tab : tabs) {
      tab.setOnFocusChangeListener(focusChangeListener);
    }
    // Focusing the middle tab fires focusChangeListener, which selects it and shows
    // PrimaryEduFragment as the first content.
    tabs.get(1).requestFocus();
    AccountInfo info = LoginManager.getInstance().selectedAccount;
    if (null != info) {
      if (null != nickView) {
        nickView.setText(info.nick);
      }
      if (null != avatarView) {
        // Any earlier image load into the view is cleared before the new avatar is set.
        ImageLoader.clear(avatarView);
        if (!TextUtils.isEmpty(info.avatarMediaId)) {
          try {
            String avatarUrl = MediaIdManager.convertToUrl(info.avatarMediaId);
            ImageLoader.with(this).load(avatarUrl).centerCrop().into(avatarView);
          } catch (MediaIdEncodingException e) {
            // An id that cannot be turned into a URL falls back to the default avatar, the same as
            // an empty id.
            avatarView.setImageResource(R.drawable.boy);
            e.printStackTrace();
          }
        } else {
          avatarView.setImageResource(R.drawable.boy);
        }
      }
    }
  }

  // fragments are tagged with their class name
  private <T> T findFragment(Class<T> cls) {
    // Unchecked cast; yields null when no fragment carries the tag, which onCreate treats as a
    // reason to create a new one.
    return (T) getSupportFragmentManager().findFragmentByTag(cls.getName());
  }

  @Override
  public void onBackPressed() {
    QuitDialog dialog = new QuitDialog(MainActivity.this, getResources().getString(R.string.exit_tips), new View.OnClickListener() {
      @Override public final void onClick(View v) {
        UtTracker2.reportEvent("leave_live_list", null);
        MainActivity.this.finish();
        BlockUtil.exitApp(MainActivity.this);
      }
    });
    dialog.show();
  }

  private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        // The index links the focused tab to its fragment; -1 means a view outside tabs got this
        // listener, and that case is only logged.
        int index = tabs.indexOf(v);
        if (index >= 0) {
          // Only the focused tab keeps the selected state; the previous one is cleared first.
          if (v != selectedTab) {
            if (null != selectedTab) {
              selectedTab.setSelected(false);
            }
            v.setSelected(true);
            // Assumes each tab view is a TextView; any other view type would throw a
            // ClassCastException here.
            selectedTab = (TextView) v;
          }
          if (index >= 0) {
            Fragment fragment = fragments.get(index);
            // Skipping the fragment already shown avoids replacing it with itself when focus
            // returns to the same tab.
            if (fragment != currentFragment) {
              // The class-name tag lets findFragment find the fragment after recreation;
              // commitAllowingStateLoss lets the swap run even after state was saved, though such
              // a change may then be lost on restore.
              getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
              currentFragment = fragment;
            }
          }
        } else {
          LiveLogger.log("MainActivity", "[onFocusChange] index wrong :", index);
        }
      }
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    LiveLogger.log("MainActivity", "[onPause]");
  }

  @Override
  protected void onResume() {
    super.onResume();
    LiveLogger.log("MainActivity", "[onResume]");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
