/*
 * Retained support-library fragment with no UI that asks for queued permission requests strictly
 * one after another, starting from index 0. Runtime permissions go to requestPermissions; a lone
 * special permission opens its Settings screen through startActivityForResult. Either callback
 * locates the matching queued entries, removes them and calls processNextRequest, so each answer
 * triggers the next request. On devices below API 23 entries are discarded without a prompt.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid.v4;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils2;
import unnamed.DebugTrace;
import unnamed.PermissionUtils;
import unnamed.RomUtils;
import unnamed.SystemPermissions;

public class AvoidOnRequestFragment extends Fragment {
    /**
     * Holds the permissions asked for together and the code used to recognise the callback that
     * answers them.
     */
    static final class PermissionRequest {
        String[] permissions;
        int requestCode;
    }

    /**
     * Only the entry at index 0 is ever being asked; this class removes entries but never reorders
     * them.
     */
    private List<PermissionRequest> pendingRequests;

    public AvoidOnRequestFragment() {
        pendingRequests = new ArrayList<PermissionRequest>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the queue, alive when the host activity is recreated,
        // so late callbacks still find their entries.
        setRetainInstance(true);
    }

    /**
     * When permissions is null or empty, matching falls back to requestCode; for example a
     * settings result with code 3 collects every entry with requestCode 3. Otherwise entries are
     * chosen by AndroidUtils2.containsSamePermissions and the code is ignored.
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
            for (PermissionRequest request : pendingRequests) {
                if (requestCode == request.requestCode) {
                    results.add(request);
                }
            }
        }
        return results;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions array from the system is passed on, so matching goes by permission set
        // whenever it is non-empty.
        List<PermissionRequest> requests = findRequests(requestCode, permissions);
        if (!requests.isEmpty()) {
            for (PermissionRequest request : requests) {
            }
            // The answered entries must leave the queue before processNextRequest, or the same
            // head would be requested again.
            pendingRequests.removeAll(requests);
            processNextRequest();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No permission list comes back from a settings screen, so only the request code can
        // identify the entry.
        List<PermissionRequest> requests = findRequests(requestCode, null);
        if (!requests.isEmpty()) {
            // Falls through to an immediate finish unless RomUtils requests the workaround,
            // SDK_INT is 26 or 27, and the first matched entry starts with SYSTEM_ALERT_WINDOW.
            if (!RomUtils.needsOverlayWorkaround() || Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27 || AndroidUtils2.isNullOrEmpty(requests.get(0).permissions) || !Manifest.permission.SYSTEM_ALERT_WINDOW.equals(requests.get(0).permissions[0])) {
                finishRequests(requestCode);
            } else {
                // the overlay permission may be reported late on some ROMs, so poll for it briefly
                new CountDownTimer(1000, 200) {
                    // Checks every 200 ms during a 1000 ms window; once overlay access is seen the
                    // request finishes and cancel() stops the timer before onFinish.
                    @Override
                    public final void onTick(long millisUntilFinished) {
                        if (PermissionUtils.canDrawOverlays(AvoidOnRequestFragment.this.getContext())) {
                            AvoidOnRequestFragment.this.finishRequests(requestCode);
                            cancel();
                        }
                    }

                    @Override
                    public final void onFinish() {
                        // Reached when no tick saw overlay access, and still finishes so the next
                        // queued request can run.
                        AvoidOnRequestFragment.this.finishRequests(requestCode);
                    }
                }.start();
            }
        }
    }

    /**
     * Entries are searched again by code, because they may have been removed while the timer ran;
     * an empty result makes this call do nothing.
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
            // A request counts as special only if it holds exactly one permission and that
            // permission is in SystemPermissions.systemPermissions.
            if (request.permissions.length != 1 || !SystemPermissions.systemPermissions.contains(request.permissions[0])) {
                // Below API 23 no prompt is shown; the entry is dropped and recursion moves to the
                // next, once per skipped entry.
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
                // Each case opens a Settings page for this package via a "package:" URI, and the
                // page's result returns to onActivityResult with the request's code.
                switch (request.permissions[0]) {
                    case Manifest.permission.WRITE_SETTINGS:
                        // Always true here, since API levels below 23 were handled before the
                        // switch.
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        }
                        break;
                    case Manifest.permission.SYSTEM_ALERT_WINDOW:
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        }
                        break;
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        // The unknown-sources screen exists only from API 26, so on 23 to 25 this
                        // entry is skipped.
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, request.requestCode);
                        } else {
                            pendingRequests.remove(request);
                            processNextRequest();
                        }
                        break;
                    default:
                        // An unknown special permission is removed and traced before the queue
                        // continues.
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
