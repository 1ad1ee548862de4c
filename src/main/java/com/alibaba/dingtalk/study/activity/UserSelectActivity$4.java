package com.alibaba.dingtalk.study.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wukong.auth.AuthService;
import com.google.gson.GsonBuilder;

import java.util.List;

import unnamed.DtLog;
import unnamed.LiveLogger;
import unnamed.LoginManager;
import unnamed.ResultCallback2;
import unnamed.StringUtils2;
import unnamed.StudentProfile;
import unnamed.UtTracker2;

/**
 * Handles the profile fetch. It appends to activity.accounts without clearing it, refreshes the
 * list and hides the loading view.
 */
final class UserSelectActivity$4 extends ResultCallback2<List<StudentProfileModel>> {
  UserSelectActivity$4(UserSelectActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onResult(List<StudentProfileModel> result) {
    List<StudentProfileModel> models = result;
    DtLog.logMessage(StringUtils2.concat("getStudentProfilesOfPatriarch:",
      models != null ? models.toString() : "null"));
    if (models != null && !models.isEmpty()) {
      LiveLogger.log(UserSelectActivity.TAG, "[getStudentProfilesOfPatriarch]", new GsonBuilder().create().toJson(models));
      // A single profile is selected at once. With several, nothing is selected until the user
      // picks one.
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
      if (account == null) {
        account = new AccountInfo();
        account.uid = AuthService.getInstance().getOpenId();
      }

      // The fallback account gets one profile copied from its own uid, avatar and org, so the row
      // still shows an avatar and a school.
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
