package com.alibaba.dingtalk.study.activity;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.selrovel.protocol.media.MediaIdManager;

import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.StudentProfile;

/**
 * Binds activity.accounts to UserViewHolder rows. The nick, school, class and avatar come from the
 * account's profiles.
 */
final class UserSelectActivity$3 extends RecyclerView.Adapter {
  UserSelectActivity$3(UserSelectActivity activity) {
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
      String tag = UserSelectActivity.TAG;
    }
    if (activity.accounts == null || position < 0 || position >= activity.accounts.size()) {
      return;
    }
    AccountInfo account = activity.accounts.get(position);
    if (account != null) {
      userViewHolder.nameView.setText(account.nick);
      // An account with no profiles shows only its nick.
      if (account.infos.size() > 0) {
        boolean bFound = false;
        // Each profile with a class name overwrites the school, avatar and class, so the last such
        // profile is what stays shown.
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
        // When no profile has a class name, the first profile supplies the avatar and school, and
        // the class view is not set.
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

      userViewHolder.itemView.setTag(activity.accounts.get(position));
      userViewHolder.itemView.setOnClickListener(new UserSelectActivity$3$1(this, position));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return activity.new UserViewHolder(activity, parent);
  }

  @Override
  public int getItemCount() {
    return activity.accounts.size();
  }

  final UserSelectActivity activity;
}
