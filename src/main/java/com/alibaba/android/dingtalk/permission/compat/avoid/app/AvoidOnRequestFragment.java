/*
 * Headless retained fragment that works through a queue of permission requests one at a time,
 * always taking the head. processNextRequest either calls requestPermissions for runtime
 * permissions or opens a settings screen for a single special permission; the answer comes back in
 * onRequestPermissionsResult or onActivityResult, which drop the matching entries and advance the
 * queue. Below API 23 entries are dropped without asking.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid.app;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils2;
import unnamed.DebugTrace;
import unnamed.PermissionUtils;
import unnamed.RomUtils;
import unnamed.SystemPermissions;

public class AvoidOnRequestFragment extends Fragment {
    static final class PermissionRequest {
        String[] permissions;
        int requestCode;
    }

    /**
     * Read only from index 0; entries leave it only through remove or removeAll in this class.
     */
    private List<PermissionRequest> pendingRequests;

    public AvoidOnRequestFragment() {
        pendingRequests = new ArrayList<PermissionRequest>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the queue across configuration changes, so a result
        // delivered after recreation still finds its request.
        setRetainInstance(true);
    }

    /**
     * A non-empty permissions array matches by AndroidUtils2.containsSamePermissions, otherwise by
     * request code; for example code 7 with a null array returns every queued entry whose
     * requestCode is 7, duplicates included.
     */
    private List<PermissionRequest> findRequests(int requestCode, String[] permissions) {
        List<PermissionRequest> results = new ArrayList<PermissionRequest>();
        if (!AndroidUtils2.isNullOrEmpty(permissions)) {
            for (PermissionRequest request : pendingRequests) {
                if (AndroidUtils2.containsSamePermissions(permissions, request.permissions)) {
                    results.add(request);
                }
            }
        } else {
            for (PermissionRequest request2 : pendingRequests) {
                if (requestCode == request2.requestCode) {
                    results.add(request2);
                }
            }
        }
        return results;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<PermissionRequest> requests = findRequests(requestCode, permissions);
        if (!requests.isEmpty()) {
            for (PermissionRequest request : requests) {
            }
            // Removing first stops processNextRequest from picking the finished entry again as the
            // head.
            pendingRequests.removeAll(requests);
            processNextRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings screens return no permission list, so matching here is by request code alone.
        List<PermissionRequest> requests = findRequests(requestCode, null);
        if (!requests.isEmpty()) {
            // Polling is used only when RomUtils asks for the workaround, the device runs API 26
            // or 27, and the first matching entry's first permission is SYSTEM_ALERT_WINDOW; every
            // other case finishes at once.
            if (!RomUtils.needsOverlayWorkaround() || Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27 || AndroidUtils2.isNullOrEmpty(requests.get(0).permissions) || !"android.permission.SYSTEM_ALERT_WINDOW".equals(requests.get(0).permissions[0])) {
                finishRequests(requestCode);
            } else {
                // the overlay permission may be reported late on some ROMs, so poll for it briefly
                new CountDownTimer(1000, 200) {
                    // Ticks every 200 ms for up to 1000 ms; the first tick that sees overlay
                    // access finishes the request and cancels, so onFinish does not finish it a
                    // second time.
                    @Override
                    public final void onTick(long millisUntilFinished) {
                        if (PermissionUtils.canDrawOverlays(AvoidOnRequestFragment.this.getContext())) {
                            AvoidOnRequestFragment.this.finishRequests(requestCode);
                            cancel();
                        }
                    }

                    @Override
                    public final void onFinish() {
                        // Finishes even without overlay access, so a denied request does not stall
                        // the queue.
                        AvoidOnRequestFragment.this.finishRequests(requestCode);
                    }
                }.start();
            }
        }
    }

    /**
     * Looks the entries up again by code, since they may already be gone after the timer delay; in
     * that case nothing happens.
     */
    private void finishRequests(int requestCode) {
        List<PermissionRequest> requests = findRequests(requestCode, null);
        if (!requests.isEmpty()) {
            for (PermissionRequest request : requests) {
            }
            pendingRequests.removeAll(requests);
            processNextRequest();
        }
    }

    private void processNextRequest() {
        if (!pendingRequests.isEmpty()) {
            PermissionRequest request = pendingRequests.get(0);
            // Anything other than a single entry from SystemPermissions.systemPermissions goes
            // through the runtime prompt.
            if (request.permissions.length != 1 || !SystemPermissions.systemPermissions.contains(request.permissions[0])) {
                // There is no runtime prompt below API 23, so the entry is dropped and the method
                // recurses to the next one.
                if (Build.VERSION.SDK_INT < 23) {
                    pendingRequests.remove(request);
                    processNextRequest();
                } else {
                    requestPermissions(request.permissions, request.requestCode);
                }
            } else if (Build.VERSION.SDK_INT < 23) {
                pendingRequests.remove(request);
                processNextRequest();
            } else {
                Intent intent;
                // Each settings page is scoped to this package by a "package:" URI, and its result
                // returns to onActivityResult under the same request code.
                switch (request.permissions[0]) {
                    case "android.permission.WRITE_SETTINGS":
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        }
                        break;
                    case "android.permission.SYSTEM_ALERT_WINDOW":
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        }
                        break;
                    case "android.permission.REQUEST_INSTALL_PACKAGES":
                        // The unknown-sources page needs API 26; on API 23 to 25 the entry is
                        // skipped.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        } else {
                            pendingRequests.remove(request);
                            processNextRequest();
                        }
                        break;
                    default:
                        // An unrecognised special permission is dropped and traced, then the queue
                        // advances.
                        pendingRequests.remove(request);
                        new StringBuilder("requestPermissions with unknown permission=").append(request.permissions[0]);
                        DebugTrace.trace();
                        processNextRequest();
                        break;
                }
            }
        }
    }
}
