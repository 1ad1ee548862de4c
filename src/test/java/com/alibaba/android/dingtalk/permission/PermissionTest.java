/*
 * Exercises the permission helpers under Robolectric. hasAllPermissions has to follow the shadow
 * application's grants. Pressing the rationale dialog's positive button has to call onAllowed
 * exactly once. The never-ask dialog's positive button has to open this app's details screen in
 * system settings. Each dialog is shown as a DialogFragment, so it is found as the first fragment
 * of the manager that hosts it. The main looper is idled after each click so that any work the
 * click posts has run before the checks.
 */
package com.alibaba.android.dingtalk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.NeverAskDialogHelper;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.RationDialogHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionTest {

    /**
     * A single permission keeps "all permissions" down to one grant.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void permissionsCountOnlyOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is not granted at the start, and granting it through the shadow
        // application flips the result.
        assertFalse(PermissionUtils.hasAllPermissions(app, CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasAllPermissions(app, CAMERA));
    }

    @Test
    public void rationaleAnswersReachTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the host fragment at once, so its child fragment manager can show the
        // dialog straight away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        final List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onAllowed() {
                answers.add("allowed");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };

        RationDialogHelper.showRationDialog(fragment, CAMERA, callback);
        // The rationale dialog goes into the host fragment's child manager, not the activity's
        // manager.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("allowed", answers.get(0));
        // Exactly one answer is expected, so onDenied must not fire as well and onAllowed must not
        // fire twice.
        assertEquals(1, answers.size());
    }

    @Test
    public void neverAskDialogOpensTheAppSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This dialog is given the activity, so it is looked up in the activity's own fragment
        // manager.
        NeverAskDialogHelper.showNeverAskDialog(activity, CAMERA);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The click should have started the details-settings activity, with data "package:"
        // followed by this app's package name.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
