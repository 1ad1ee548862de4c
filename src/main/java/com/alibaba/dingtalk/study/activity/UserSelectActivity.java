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
import com.alibaba.dingtalk.study.widget.QuitDialog;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ClickThrottle;
import unnamed.DtLog;
import unnamed.JsonCache;
import unnamed.LoginManager;
import unnamed.ServiceLocator;
import unnamed.StringUtils2;
import unnamed.UtTracker2;

/**
 * Lists the accounts in a horizontal row. Picking one stores it as the selected account and opens
 * MainActivity.
 */
public class UserSelectActivity extends BaseActivity {

    static String TAG = "UserSelectActivity";

    RecyclerView userList;
    List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    boolean initialFocusDone = false;
    /**
     * The adapter position of the focused item, set to 0 when the exit view takes focus. It is
     * also the position that takes the first focus when items are bound.
     */
    int focusedPosition = 0;

    View loadingView;
    private View exitView;

    private PowerManager.WakeLock wakeLock2 = null;

    @Override
    protected void onResume() {
        super.onResume();
        UtTracker2.reportEvent("user_page", null);
        if (wakeLock2 != null && !wakeLock2.isHeld()) {
            wakeLock2.acquire();
        }
    }

    @Override
    protected void onPause() {
        if (wakeLock2 != null && wakeLock2.isHeld()) {
            wakeLock2.release();
        }
        super.onPause();
    }

    /**
     * Back selects the focused account. With no accounts it does nothing and the activity stays.
     * Math.max maps a NO_POSITION of -1 to the first account.
     */
    @Override
    public void onBackPressed() {
        if (null != accounts && !accounts.isEmpty()) {
            LoginManager.getInstance().setSelectedAccount(accounts.get(Math.max(focusedPosition, 0)));
            goToMainActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the exit button holds focus, focus moves to the first item. If that item is not
        // laid out, focus stays where it is.
        if (userList != null && exitView != null) {
            if (exitView.isFocused()) {
                View itemView = userList.getLayoutManager().findViewByPosition(0);
                if (itemView != null) {
                    itemView.requestFocus();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, both down and up, is reported with its key code and action.
        AppMonitor.Alarm.commitFail("android_tv", "review_key_event", "dispatchKeyEvent",
            String.valueOf(event.getKeyCode()), StringUtils2.concat(event.getAction()));
        return super.dispatchKeyEvent(event);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        // keep the screen on while a user is chosen
        try {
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
        // Profiles passed in the intent are used directly. If they are absent or empty, they are
        // fetched from the service instead.
        List<StudentProfileObject> data = getIntent().getParcelableArrayListExtra("user_identities");

        loadingView = findViewById(R.id.view_loading);

        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    QuitDialog quitDialog = new QuitDialog(UserSelectActivity.this,
                        getResources().getString(R.string.logout_tips), new View.OnClickListener() {

                        @Override public final void onClick(View v) {
                            AuthService.getInstance().logout();
                            // An empty AccountInfo overwrites the cached "selectAccount" entry on
                            // logout.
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
                    focusedPosition = 0;
                }
            }
        });
        final TextView versionView = (TextView) findViewById(R.id.version);
        versionView.setText(StringUtils2.concat(getResources().getString(R.string.app_name), " version ",
            AppUtils.getVersionName(this)));

        userList = (RecyclerView) findViewById(R.id.user_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userList.setLayoutManager(linearLayoutManager);
        // Between items this leaves one gap of the given size, with the same gap at both ends; see
        // SpacingItemDecoration.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.tv16px));
        userList.addItemDecoration(itemDecoration);
        userList.setAdapter(new UserSelectActivity$3(this));

        if (data != null && !data.isEmpty()) {
            // accounts with the same nick are merged into one entry
            for (StudentProfileObject one : data) {
                boolean bRepet = false;
                AccountInfo newAccount = new AccountInfo(one);
                for (AccountInfo account : accounts) {
                    if (null != account) {
                        // Each new profile is checked against all accounts added so far. An empty
                        // nick never merges, so such profiles always get their own entry.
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
            userList.getAdapter().notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            EPatriarchIService eServiceBySync = ServiceLocator.getService(EPatriarchIService.class);
            // If no service is found, the loading view stays visible and the list stays empty.
            if (eServiceBySync != null) {
                eServiceBySync.getStudentProfilesOfPatriarch(1, new UserSelectActivity$4(this));
            }
        }
    }

    /**
     * This activity is not finished, so it stays on the back stack under MainActivity.
     */
    final void goToMainActivity() {
        Intent intent = new Intent(UserSelectActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    final class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public TextView orgView;
        public TextView classView;

        public UserViewHolder(Activity activity, ViewGroup parent) {
            super(LayoutInflater.from(activity).inflate(R.layout.layout_user_item, parent, false));
            nameView = (TextView) this.itemView.findViewById(R.id.iv_name);
            avatarView = (ImageView) this.itemView.findViewById(R.id.iv_avatar);
            orgView = (TextView) this.itemView.findViewById(R.id.iv_org);
            classView = (TextView) this.itemView.findViewById(R.id.iv_class);
            // In onBindViewHolder this listener is replaced, for non-null accounts, by one that
            // selects that account.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onItemClicked();
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.user_select);
                        v.setSelected(true);
                        v.setScaleX(1.2f);
                        v.setScaleY(1.2f);
                        // getChildAdapterPosition can return -1 here; onBackPressed clamps it to
                        // 0.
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
     * Gives every item the space on its right and the first item the space on its left too. With
     * space s and three items the row reads s A s B s C s.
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
}
