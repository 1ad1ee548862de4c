/*
 * Checks how UserProfileExtensionObject.fromIDLModel turns the login model into the app's profile
 * object: it copies the nested UserProfileModel's fields, its auth orgs and the model's own flags,
 * and it still returns an object when no profile is set. A third test checks that
 * UserIdentityObject equality goes by the mobile number even when the uids differ. setUp puts
 * Robolectric's application into AppGlobals before each test, matching the app's state after
 * startup.
 */
package com.alibaba.android.dingtalk.userbase.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.dingtalk.study.idl.user.models.AuthOrgModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import unnamed.AppGlobals;

/**
 * The profile that comes with a login (UserProfileExtensionModel) becomes the app's
 * UserProfileExtensionObject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileConversionTest {

    @Before
    public void setUp() {
        // CoreApplication.onCreate does this in the app.
        AppGlobals.getInstance().application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginProfileBecomesProfileObject() {
        AuthOrgModel org = new AuthOrgModel();
        org.orgId = 301L;
        org.orgName = "First School";
        org.authLevel = 1;
        UserProfileModel profile = new UserProfileModel();
        profile.uid = 1001L;
        profile.nick = "Parent One";
        profile.ver = 3;
        profile.status = 0;
        profile.isActive = true;
        profile.avatarMediaId = "http://127.0.0.1/files/parent.png";
        profile.orgEmail = "parent@school.example";
        // The extension is JSON whose ownness value is itself a JSON array held as a string. The
        // personStatus assertion expects the converter to parse that inner array into one entry
        // with status In class.
        profile.extension = "{\"ownness\":\"[{\\\"icon\\\":\\\"book\\\",\\\"status\\\":\\\"In class\\\"}]\"}";
        profile.authOrgs = Collections.singletonList(org);
        UserProfileExtensionModel model = new UserProfileExtensionModel();
        model.userProfileModel = profile;
        model.allowChangeDingTalkId = true;
        model.partial = true;

        UserProfileExtensionObject object = UserProfileExtensionObject.fromIDLModel(model);

        assertEquals(1001L, object.uid);
        assertEquals("Parent One", object.nick);
        assertEquals(3, object.ver);
        // latestVer is expected to take the profile's ver widened to long, so ver 3 gives
        // latestVer 3L.
        assertEquals(3L, object.latestVer);
        assertEquals("http://127.0.0.1/files/parent.png", object.avatarMediaId);
        assertEquals("parent@school.example", object.orgEmail);
        assertEquals("In class", object.personStatus.get(0).status);
        // Each AuthOrgModel becomes an auth org whose orgId shows up as originalOrgId, here 301.
        assertEquals(301L, object.authOrgs.get(0).originalOrgId);
        assertEquals("First School", object.authOrgs.get(0).orgName);
        assertTrue(object.isActive);
        assertTrue(object.partial);
        assertTrue(object.mAllowChangeDingTalkId);
        // Having an orgEmail does not on its own mark the email as bound, so mIsEmailBind stays
        // false.
        assertFalse(object.mIsEmailBind);
    }

    @Test
    public void loginWithoutProfileGivesInactiveObject() {
        // The model is built with no fields assigned, so its profile is never set. The result must
        // still be an object: inactive, with status 1, uid 0 and a null nick.
        UserProfileExtensionObject object = UserProfileExtensionObject.fromIDLModel(new UserProfileExtensionModel());

        assertFalse(object.isActive);
        assertEquals(1, object.status);
        assertEquals(0L, object.uid);
        assertNull(object.nick);
    }

    @Test
    public void usersWithSameMobileAreOneInASet() {
        UserIdentityObject first = new UserIdentityObject();
        first.uid = 1001L;
        first.mobile = "13800000001";
        UserIdentityObject second = new UserIdentityObject();
        second.uid = 1002L;
        second.mobile = "13800000001";

        // The two differ in uid but share a mobile, so equals must treat them as one user and
        // hashCode must agree with it. Otherwise the set would hold two entries.
        assertEquals(first, second);
        assertEquals(1, new HashSet<UserIdentityObject>(Arrays.asList(first, second)).size());
    }
}
