package com.alibaba.dingtalk.study.activity;

import android.view.View;

import unnamed.LoginManager;
import unnamed.UtTracker2;

final class UserSelectActivity$3$1 implements View.OnClickListener {
    final UserSelectActivity$3 adapter;
    final int position;

    UserSelectActivity$3$1(UserSelectActivity$3 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Uses the position captured when the item was bound, not the holder's current position.
        LoginManager.getInstance().setSelectedAccount(adapter.activity.accounts.get(position));
        UtTracker2.reportEvent("skip_click", null);
        adapter.activity.goToMainActivity();
    }
}
