/*
 * Lets the user pick which student account to use before entering MainActivity. Accounts come from
 * the "user_identities" intent extra or, when that is missing or empty, from an asynchronous
 * getStudentProfilesOfPatriarch call whose StudentProfilesCallback fills the same accounts list.
 * AccountAdapter shows the accounts in a horizontal RecyclerView. Focus on an item stores its
 * position in focusedPosition, and a click or back stores the chosen account in LoginManager
 * before opening MainActivity. A wake lock keeps the screen on while the activity is in the
 * foreground, and the exit view offers logout behind a confirm dialog.
 */
package com.alibaba.dingtalk.study.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.data.StudentProfileObject;
import com.alibaba.dingtalk.study.idl.login.client.EPatriarchIService;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;
import com.alibaba.dingtalk.study.widget.QuitDialog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.AuthService;
import com.google.gson.GsonBuilder;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ClickThrottle;
import unnamed.DtLog;
import unnamed.ImageLoader;
import unnamed.JsonCache;
import unnamed.LiveLogger;
import unnamed.LoginManager;
import unnamed.ResultCallback2;
import unnamed.ServiceLocator;
import unnamed.StringUtils2;
import unnamed.StudentProfile;
import unnamed.UtTracker2;

public class UserSelectActivity extends BaseActivity {

    static String TAG = "UserSelectActivity";

    RecyclerView userList;
    /**
     * Shared by the adapter and both loading paths; the adapter reads it directly, so each change
     * must be followed by notifyDataSetChanged.
     */
    List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    /**
     * Set by onBindViewHolder so that only the first bind at focusedPosition takes focus.
     */
    boolean initialFocusDone = false;
    /**
     * Adapter position of the last focused card; set to 0 when the exit view gains focus, and may
     * be -1 from getChildAdapterPosition, which onBackPressed clamps to 0.
     */
    int focusedPosition = 0;

    /**
     * Shown while profiles are fetched; each outcome of StudentProfilesCallback hides it.
     */
    View loadingView;
    private View exitView;

    /**
     * Null until onCreate creates it, and set back to null if creation fails, so each use checks
     * for null first.
     */
    private PowerManager.WakeLock wakeLock2 = null;

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker2.reportEvent("user_page", null);
        // The isHeld guard avoids a second acquire on top of the one made in onCreate, since a
        // wake lock counts acquires by default.
        if (wakeLock2 != null && !wakeLock2.isHeld()) {
            wakeLock2.acquire();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the screen may turn off while another screen is in
        // front.
        if (wakeLock2 != null && wakeLock2.isHeld()) {
            wakeLock2.release();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With no accounts, back does nothing, so the screen cannot be left until a list exists;
        // otherwise it acts like a click on the focused card.
        if (null != accounts && !accounts.isEmpty()) {
            LoginManager.getInstance().setSelectedAccount(accounts.get(Math.max(focusedPosition, 0)));
            goToMainActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (userList != null && exitView != null) {
            if (exitView.isFocused()) {
                // findViewByPosition returns null when item 0 is not laid out, and focus then
                // stays on the exit view.
                View itemView = userList.getLayoutManager().findViewByPosition(0);
                if (itemView != null) {
                    itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event, down and up alike, is reported as a fail alarm with its key code and
        // action before normal handling.
        AppMonitor.Alarm.commitFail("android_tv", "review_key_event", "dispatchKeyEvent",
            String.valueOf(event.getKeyCode()), StringUtils2.concat(event.getAction()));
        return super.dispatchKeyEvent(event);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        // keep the screen on while a user is chosen
        try {
            // Created once per activity: FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the
            // screen on at acquire, and ON_AFTER_RELEASE keeps it lit briefly after release; any
            // exception leaves wakeLock2 null.
            if (wakeLock2 == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock2 = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
                wakeLock2.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            wakeLock2 = null;
        }
        DtLog.debug("UserSelect onCreate");
        // Prefilled profiles; when this is null or empty the list is fetched from the service
        // instead.
        List<StudentProfileObject> data = getIntent().getParcelableArrayListExtra("user_identities");

        loadingView = findViewById(R.id.view_loading);

        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // The click is ignored when isFastClick reports a rapid repeat.
                if (!ClickThrottle.isFastClick()) {
                    QuitDialog quitDialog = new QuitDialog(UserSelectActivity.this,
                        getResources().getString(R.string.logout_tips), new View.OnClickListener() {

                        @Override public final void onClick(View v) {
                            AuthService.getInstance().logout();
                            // An empty AccountInfo is stored under the selectAccount key in place
                            // of the previous selection.
                            AccountInfo accountInfo = new AccountInfo();

                            JsonCache.getInstance().putObject("selectAccount", accountInfo);
                            Intent intent = new Intent(UserSelectActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            UserSelectActivity.this.finish();
                        }
                    });
                    quitDialog.show();
                }
            }
        });

        exitView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the exit view sets the remembered position back to the first
                    // account, which back would then select.
                    focusedPosition = 0;
                }
            }
        });
        final TextView versionView = findViewById(R.id.version);
        versionView.setText(StringUtils2.concat(getResources().getString(R.string.app_name), " version ",
            AppUtils.getVersionName(this)));

        userList = findViewById(R.id.user_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Cards run left to right; the decoration adds spacing between them.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userList.setLayoutManager(linearLayoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.tv16px));
        userList.addItemDecoration(itemDecoration);
        userList.setAdapter(new AccountAdapter(this));

        if (data != null && !data.isEmpty()) {
            // accounts with the same nick are merged into one entry
            for (StudentProfileObject one : data) {
                boolean bRepet = false;
                AccountInfo newAccount = new AccountInfo(one);
                // Each new profile is checked against every entry so far, and an equal non-empty
                // nick adds its infos to that entry; for example nicks A, B, A give two entries, A
                // holding both profiles' infos, while an empty nick never merges.
                for (AccountInfo account : accounts) {
                    if (null != account) {
                        if (!TextUtils.isEmpty(account.nick) && account.nick.equals(newAccount.nick)) {
                            account.infos.addAll(newAccount.infos);
                            bRepet = true;
                        }
                    }
                }
                if (!bRepet) {
                    accounts.add(newAccount);
                }
            }
            // The data was already at hand, so the list shows at once and the loading view is
            // hidden.
            userList.getAdapter().notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            EPatriarchIService eServiceBySync = ServiceLocator.getService(EPatriarchIService.class);
            if (eServiceBySync != null) {
                // Results arrive in StudentProfilesCallback, which fills accounts and hides the
                // loading view; without a service, loading stays visible.
                eServiceBySync.getStudentProfilesOfPatriarch(1, new StudentProfilesCallback(this));
            }
        }
    }

    final void goToMainActivity() {
        Intent intent = new Intent(UserSelectActivity.this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity only if it is already on top; this activity is not
        // finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Inner, not static, so its focus listener can write the activity's focusedPosition and read
     * userList.
     */
    final class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView orgView;
        public TextView classView;

        public UserViewHolder(Activity activity, ViewGroup parent) {
            super(LayoutInflater.from(activity).inflate(R.layout.layout_user_item, parent, false));
            nameView = this.itemView.findViewById(R.id.iv_name);
            avatarView = this.itemView.findViewById(R.id.iv_avatar);
            orgView = this.itemView.findViewById(R.id.iv_org);
            classView = this.itemView.findViewById(R.id.iv_class);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // For bound items this listener is replaced in onBindViewHolder by an
                    // AccountClickListener.
                    onItemClicked();
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The focused card is highlighted and scaled to 120%; losing focus
                        // restores the normal background and scale.
                        v.setBackgroundResource(R.drawable.user_select);
                        v.setSelected(true);
                        v.setScaleX(1.2f);
                        v.setScaleY(1.2f);
                        // Can be NO_POSITION (-1) when the view is not bound; onBackPressed clamps
                        // it with Math.max.
                        focusedPosition = userList.getChildAdapterPosition(v);
                    } else {
                        v.setBackgroundResource(R.drawable.user_unselect);
                        v.setSelected(false);
                        v.setScaleX(1.0f);
                        v.setScaleY(1.0f);
                    }
                }
            });
        }

        final void onItemClicked() {
            return;
        }
    }

    /**
     * Gives each card space pixels on its right, and the first card also space on its left, so
     * three cards with space 16 get 16 px before the first and after each.
     */
    final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int space;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets (outRect, view, parent, state);

            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 0;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space;
            } else {
                outRect.left = 0;
            }
        }

        public SpacingItemDecoration(int space){
            this.space = space;
        }
    }

    /**
     * Static adapter that reaches the activity only through its field, reading accounts,
     * focusedPosition and initialFocusDone directly.
     */
    static final class AccountAdapter extends RecyclerView.Adapter {
      AccountAdapter(UserSelectActivity activity) {
        super();
        this.activity = activity;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserSelectActivity.UserViewHolder userViewHolder = (UserSelectActivity.UserViewHolder) holder;

        // the item at the remembered position takes the focus once
        if (!activity.initialFocusDone && position == activity.focusedPosition) {
          activity.initialFocusDone = true;
          userViewHolder.itemView.requestFocus();
        }
        if (activity.accounts == null || position < 0 || position >= activity.accounts.size()) {
          return;
        }
        AccountInfo account = activity.accounts.get(position);
        if (account != null) {
          userViewHolder.nameView.setText(account.nick);
          // Profiles with a non-empty class name fill school, avatar and class; the loop does not
          // stop at the first match, so with several such profiles the last one's values stay on
          // the card.
          if (account.infos.size() > 0) {
            boolean bFound = false;
            for (StudentProfile one : account.infos) {
              if (!StringUtils2.isEmpty(one.className)) {
                userViewHolder.orgView.setText(one.schoolName);
                if (!StringUtils2.isEmpty(one.mediaId)) {
                  try {
                    String avatarUrl = MediaIdManager.convertToUrl(one.mediaId);
                    ImageLoader.with(activity)
                      .load(avatarUrl)
                      .circleCrop()
                      .into(userViewHolder.avatarView);
                  } catch (Exception e) {
                    e.printStackTrace();
                    ImageLoader.clear(userViewHolder.avatarView);
                    // A failed conversion or load falls back to the default boy drawable.
                    userViewHolder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.boy));
                  }
                } else {
                  ImageLoader.clear(userViewHolder.avatarView);
                  userViewHolder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.boy));
                }
                userViewHolder.classView.setText(one.className);
                bFound = true;
              }
            }
            // No profile had a class name: the first profile gives school and avatar, and the
            // fallback image comes from the account's getDefaltImageResource rather than the fixed
            // drawable.
            if (!bFound) {
              if (StringUtils2.isEmpty(account.infos.get(0).mediaId)) {
                ImageLoader.clear(userViewHolder.avatarView);
                userViewHolder.avatarView.setImageResource(account.getDefaltImageResource());
              } else {
                try {
                  String avatarUrl = MediaIdManager.convertToUrl(account.infos.get(0).mediaId);
                  ImageLoader.with(activity)
                    .load(avatarUrl)
                    .circleCrop()
                    .into(userViewHolder.avatarView);
                } catch (Exception e) {
                  e.printStackTrace();
                  ImageLoader.clear(userViewHolder.avatarView);
                  userViewHolder.avatarView.setImageResource(account.getDefaltImageResource());
                }
              }
              userViewHolder.orgView.setText(account.infos.get(0).schoolName);
            }
          }

          // Views are recycled, so tag and click listener are reset on every bind; the listener
          // keeps this bind's position.
          userViewHolder.itemView.setTag(activity.accounts.get(position));
          userViewHolder.itemView.setOnClickListener(new AccountClickListener(this, position));
        }
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // activity.new is required because UserViewHolder is an inner class of the activity.
        return activity.new UserViewHolder(activity, parent);
      }

      @Override
      public int getItemCount() {
        // accounts is set at construction, so the size can be read without a null check.
        return activity.accounts.size();
      }

      final UserSelectActivity activity;
    }

    /**
     * Keeps the position from bind time; a click selects that account in LoginManager and opens
     * MainActivity.
     */
    static final class AccountClickListener implements View.OnClickListener {
        final AccountAdapter adapter;
        final int position;

        AccountClickListener(AccountAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            LoginManager.getInstance().setSelectedAccount(adapter.activity.accounts.get(position));
            UtTracker2.reportEvent("skip_click", null);
            adapter.activity.goToMainActivity();
        }
    }

    /**
     * Receives the profile request result for the activity; success and error both add to
     * accounts, refresh the adapter and hide loading.
     */
    static final class StudentProfilesCallback extends ResultCallback2<List<StudentProfileModel>> {
      StudentProfilesCallback(UserSelectActivity activity) {
        super();
        this.activity = activity;
      }

      @Override
      public final void onResult(List<StudentProfileModel> models) {
        DtLog.logMessage(StringUtils2.concat("getStudentProfilesOfPatriarch:",
          models != null ? models.toString() : "null"));
        if (models != null && !models.isEmpty()) {
          LiveLogger.log(UserSelectActivity.TAG, "[getStudentProfilesOfPatriarch]", new GsonBuilder().create().toJson(models));
          // A single profile is added and selected at once without merging; with several, none is
          // selected here and the choice is left to the user.
          if (models.size() == 1) {
            StudentProfileModel patriarchInfo = models.get(0);
            AccountInfo account = new AccountInfo(patriarchInfo);
            activity.accounts.add(account);
            LoginManager.getInstance().setSelectedAccount(account);
          } else {
            // accounts with the same nick are merged into one entry
            for (StudentProfileModel patriarchInfo : models) {
              AccountInfo newAccount = new AccountInfo(patriarchInfo);
              boolean bRepet = false;
              for (AccountInfo account : activity.accounts) {
                if (null != account) {
                  if (!TextUtils.isEmpty(account.nick) && account.nick.equals(newAccount.nick)) {
                    account.infos.addAll(newAccount.infos);
                    bRepet = true;
                  }
                }
              }
              if (!bRepet) {
                activity.accounts.add(newAccount);
              }
            }
          }
        } else {
          // no profiles: fall back to the logged-in user's own account
          AccountInfo account = LoginManager.getInstance().getSelfInfo();
          // Without self info, a blank account keyed by the auth open id is made; one
          // StudentProfile built from the account's uid, avatar and org is attached so the adapter
          // has an infos.get(0) to draw from.
          if (account == null) {
            account = new AccountInfo();
            account.uid = AuthService.getInstance().getOpenId();
          }

          StudentProfile student = new StudentProfile();
          student.id = account.uid;
          student.mediaId = account.avatarMediaId;
          student.schoolName = account.orgName;
          account.infos.add(student);

          activity.accounts.add(account);
          LoginManager.getInstance().setSelectedAccount(account);
        }

        activity.userList.getAdapter().notifyDataSetChanged();
        activity.loadingView.setVisibility(View.GONE);
      }

      @Override
      public final void onError(String code, String message) {
        DtLog.logMessage(StringUtils2.concat("getStudentProfilesOfPatriarch:",
          code, message));
        AppMonitor.Alarm.commitFail("User",
          "getStudentProfilesOfPatriarch", code, message);

        // An error takes the same fallback as an empty result, then also reports skip_excep.
        AccountInfo account = LoginManager.getInstance().getSelfInfo();
        if (account == null) {
          account = new AccountInfo();
          account.uid = AuthService.getInstance().getOpenId();
        }

        {
          StudentProfile student = new StudentProfile();
          student.id = account.uid;
          student.mediaId = account.avatarMediaId;
          student.schoolName = account.orgName;
          account.infos.add(student);

          activity.accounts.add(account);
          activity.userList.getAdapter().notifyDataSetChanged();
          LoginManager.getInstance().setSelectedAccount(account);
          activity.loadingView.setVisibility(View.GONE);
          UtTracker2.reportEvent("skip_excep", null);
        }
      }

      final UserSelectActivity activity;
    }
}
