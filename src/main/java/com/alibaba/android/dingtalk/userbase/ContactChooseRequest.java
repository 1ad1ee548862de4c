/*
 * Carries the settings for a contact-choosing screen as one Serializable object: display switches,
 * selection counts, preset and excluded users and departments, titles, prompt texts, and handler
 * objects. The constructor is private, so instances come only from code inside the class, such as
 * the nested Builder, which either starts from a fresh request or wraps an existing one handed out
 * by builder(). Apart from setEnableAutoJumpDepart and builder(), every public method returns one
 * field unchanged. Fields with no initializer keep Java defaults, so unset lists and strings read
 * back as null, unset ints and ids as 0, and unset flags as false.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactChooseRequest
implements Serializable {
    /**
     * Fragment keys are plain strings, and nothing in this class compares the value returned by
     * getInitFragmentKey with them.
     */
    public static final String FRAGMENT_KEY_CONVERSATION = "GroupConversationFragment";
    public static final String FRAGMENT_KEY_CONVERSATION_MEMBER = "onversationMembersFragment";
    public static final String FRAGMENT_KEY_CRM = "CrmListFragment";
    public static final String FRAGMENT_KEY_CRM_FOLLOWER = "CrmCustomerFollower";
    public static final String FRAGMENT_KEY_DEVICE = "DeviceListFragment";
    public static final String FRAGMENT_KEY_EDIT_ORG_CONTACT = "EditOrgContactFragment";
    public static final String FRAGMENT_KEY_FRIEND = "FriendsFragment";
    public static final String FRAGMENT_KEY_FRIEND_SEARCH = "FriendsSearchFragment";
    public static final String FRAGMENT_KEY_HOME_CONTACT = "HomeContactFragment";
    public static final String FRAGMENT_KEY_HOME_SEARCH_CONTACT = "HomeContactSearchFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT = "LocalContactFragment";
    public static final String FRAGMENT_KEY_LOCAL_CONTACT_SEARCH = "LocalContactSearchFragment";
    public static final String FRAGMENT_KEY_ORG_CONTACT = "OrgContactFragment";
    public static final String FRAGMENT_KEY_ORG_LOCAL_DEPT = "OrgSelectLocalDeptFragment";
    public static final String FRAGMENT_KEY_USER = "UsersFragment";
    /**
     * These two int codes have distinct values, but the getters here return the menu and
     * quit-action fields as raw ints without checking them against these codes.
     */
    public static final int MENU_QUIT_ORGANIZATION = 3;
    public static final int MENU_QUIT_TEAM = 2;
    private boolean disableInvite;
    private String inviteScene;
    private String inviteSubTitle;
    private String inviteTitle;
    /**
     * Handler and callback fields are not transient, so Java serialization of a request writes
     * them too and fails with NotSerializableException if the object held is not Serializable.
     */
    private ActivityLogicInjecter mChooseConversationHandler;
    private String mChooseLimitTips;
    private ActivityLogicInjecter mChooseResultHandler;
    private ContactChooseCallback mContactChooseCallback;
    private String mConversationId;
    private String mConversationTitle;
    private OrgNodeItemObject mCurrentNode;
    private String mDeleteConfirmDesc;
    private String mDeleteConfirmTitle;
    private boolean mDeleteNeedConfirm;
    private boolean mDirect2Conversation;
    private boolean mDirect2Group;
    /**
     * Written out as false, which is also the Java default; this is the only field with a public
     * setter on the request itself.
     */
    private boolean mEnableAutoJumpDepart = false;
    private FilterObject mFilterObject;
    private String mFromSource;
    private String mIdentifyFlag;
    private String mInitFragmentKey;
    /**
     * None of the seven ArrayList fields has an initializer, so each list getter returns null
     * until a list is assigned, and callers must null-check before iterating.
     */
    private ArrayList<UserIdentityObject> mInvitedUserList;
    private long mLabelId;
    private int mMenuAction;
    private String mNodeName;
    private int mOrgQuitAction;
    private int mOrigin;
    private String mOriginMeta;
    private ArrayList<OrgDeptObject> mRequestDeptList;
    private ArrayList<UserIdentityObject> mRequestUserList;
    private ArrayList<OrgDeptObject> mSelectedDeptList;
    private ArrayList<UserIdentityObject> mSelectedUserList;
    private boolean mShowClassGroup;
    private boolean mShowCreateTeamMenu;
    private boolean mShowCrmCustom;
    private String mShowDialogTips;
    private boolean mShowGroup;
    private String mSingleChooseDialogTips;
    private String mStatisticsFrom;
    private String mTitle;
    private ArrayList<OrgDeptObject> mUnCheckDeptList;
    private ArrayList<UserIdentityObject> mUnCheckUserList;
    private int mUserRole;
    /**
     * Fields whose defaults differ from Java's zero values are set inline, so a freshly created
     * request already has them, for example mChooseMode at 2.
     */
    private int mChooseMode = 2;
    private boolean mHideExternalContact = true;
    private boolean mShowLabelContact = true;
    private boolean mShowOrgRelationContact = true;
    /**
     * Both count limits start at 1000 and mLeastChooseCount at 1; nothing here checks that the
     * least count stays at or below either limit, or that the two limits agree.
     */
    private int mChooseCountLimit = 1000;
    private int mChooseCountLimitByIntent = 1000;
    private int mLeastChooseCount = 1;
    private int mChooseAction = 0;
    /**
     * Both organization ids start at 0L, so their getters return 0 when no id has been assigned.
     */
    private long mDisplayOid = 0L;
    private long mChooseOid = 0L;
    private boolean mChangeDept = true;
    private boolean mShowChooseExistedGroup = false;
    private boolean mShowFriends = true;
    private boolean mShowLocalFriends = true;
    private boolean mShowCommonFriends = true;
    private boolean mShowSmartDevice = false;
    private boolean mShowConferenceRoom = false;
    private boolean mCanChooseCurrentUser = false;
    private boolean mCanManageContact = false;
    private boolean mSupportFixLine = false;
    private boolean mIsFromManageOrgActivity = false;
    /**
     * Memory mode starts off, and the descriptor and size start at 0; their getters return these
     * raw ints with no check of range or of the mode flag.
     */
    private boolean mIsMemoryMode = false;
    private int mMemoryFileDescriptor = 0;
    private int mMemoryFileSize = 0;
    private int mAuthLevel = 0;
    private long mDepartId = 0L;
    private int mStartType = 0;
    private boolean mDeliverErrorResult = false;
    private boolean mShowOnlyLocalContact = false;
    private boolean mForwardMsg = false;
    private boolean mFromShare = false;
    private boolean mFilterMySelf = false;
    /**
     * These three start true, so a request never configured otherwise reports them as enabled.
     */
    private boolean mLoadConversation = true;
    private boolean mPromptUserIdentityCreationError = true;
    private boolean mShowF2FCreateGroup = true;

    /**
     * Private so that only code within this class creates instances; the nested Builder may call
     * it because Java lets nested classes use private members of their enclosing class.
     */
    private ContactChooseRequest() {
    }

    public boolean isEnableAutoJumpDepart() {
        return this.mEnableAutoJumpDepart;
    }

    /**
     * Changes this instance in place, so any Builder or other holder that shares the instance sees
     * the new value.
     */
    public void setEnableAutoJumpDepart(boolean enableAutoJumpDepart) {
        this.mEnableAutoJumpDepart = enableAutoJumpDepart;
    }

    /**
     * Reads mFilterMySelf; the getter and the field names differ only in letter case.
     */
    public boolean isFilterMyself() {
        return this.mFilterMySelf;
    }

    public boolean isShowGroup() {
        return this.mShowGroup;
    }

    public String getStatisticsFrom() {
        return this.mStatisticsFrom;
    }

    public int getChooseMode() {
        return this.mChooseMode;
    }

    public boolean isHideExternalContact() {
        return this.mHideExternalContact;
    }

    public boolean isShowLabelContact() {
        return this.mShowLabelContact;
    }

    public boolean isShowOrgRelationContact() {
        return this.mShowOrgRelationContact;
    }

    /**
     * Returns the stored limit as it is; it is not clamped against getChooseCountLimitByIntent or
     * getLeastChooseCount here.
     */
    public int getChooseCountLimit() {
        return this.mChooseCountLimit;
    }

    public int getChooseCountLimitByIntent() {
        return this.mChooseCountLimitByIntent;
    }

    public int getLeastChooseCount() {
        return this.mLeastChooseCount;
    }

    public String getChooseLimitTips() {
        return this.mChooseLimitTips;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getIdentifyFlag() {
        return this.mIdentifyFlag;
    }

    public String getNodeName() {
        return this.mNodeName;
    }

    public String getFromSource() {
        return this.mFromSource;
    }

    public int getChooseAction() {
        return this.mChooseAction;
    }

    public int getMenuAction() {
        return this.mMenuAction;
    }

    public String getSingleChooseDialogTips() {
        return this.mSingleChooseDialogTips;
    }

    public long getDisplayOid() {
        return this.mDisplayOid;
    }

    public long getChooseOid() {
        return this.mChooseOid;
    }

    public FilterObject getFilterObject() {
        return this.mFilterObject;
    }

    public String getConversationId() {
        return this.mConversationId;
    }

    public String getConversationTitle() {
        return this.mConversationTitle;
    }

    public OrgNodeItemObject getCurrentNode() {
        return this.mCurrentNode;
    }

    public String getInitFragmentKey() {
        return this.mInitFragmentKey;
    }

    public boolean isChangeDept() {
        return this.mChangeDept;
    }

    public boolean isShowChooseExistedGroup() {
        return this.mShowChooseExistedGroup;
    }

    public boolean isShowClassGroup() {
        return this.mShowClassGroup;
    }

    public boolean isShowFriends() {
        return this.mShowFriends;
    }

    public boolean isDirect2Group() {
        return this.mDirect2Group;
    }

    public boolean isDirect2Conversation() {
        return this.mDirect2Conversation;
    }

    public boolean isShowLocalFriends() {
        return this.mShowLocalFriends;
    }

    public boolean isShowCommonFriends() {
        return this.mShowCommonFriends;
    }

    public boolean isShowSmartDevice() {
        return this.mShowSmartDevice;
    }

    public boolean isShowConferenceRoom() {
        return this.mShowConferenceRoom;
    }

    public boolean isShowF2FCreateGroup() {
        return this.mShowF2FCreateGroup;
    }

    public boolean isCanChooseCurrentUser() {
        return this.mCanChooseCurrentUser;
    }

    public boolean isShowCrmCustom() {
        return this.mShowCrmCustom;
    }

    public boolean isCanManageContact() {
        return this.mCanManageContact;
    }

    public boolean isSupportFixLine() {
        return this.mSupportFixLine;
    }

    public boolean isFromManageOrgActivity() {
        return this.mIsFromManageOrgActivity;
    }

    public boolean isMemoryMode() {
        return this.mIsMemoryMode;
    }

    /**
     * The descriptor is kept as a raw int; this class does not open, close or validate it.
     */
    public int getMemoryFileDescriptor() {
        return this.mMemoryFileDescriptor;
    }

    public int getMemoryFileSize() {
        return this.mMemoryFileSize;
    }

    public int getAuthLevel() {
        return this.mAuthLevel;
    }

    public long getDepartId() {
        return this.mDepartId;
    }

    public int getStartType() {
        return this.mStartType;
    }

    public int getUserRole() {
        return this.mUserRole;
    }

    public ActivityLogicInjecter getChooseResultHandler() {
        return this.mChooseResultHandler;
    }

    public ActivityLogicInjecter getChooseConversationHandler() {
        return this.mChooseConversationHandler;
    }

    public ContactChooseCallback getContactChooseCallback() {
        return this.mContactChooseCallback;
    }

    public boolean isDeliverErrorResult() {
        return this.mDeliverErrorResult;
    }

    public boolean isShowOnlyLocalContact() {
        return this.mShowOnlyLocalContact;
    }

    public boolean isForwardMsg() {
        return this.mForwardMsg;
    }

    public boolean isFromShare() {
        return this.mFromShare;
    }

    public int getOrgQuitAction() {
        return this.mOrgQuitAction;
    }

    public String getShowDialogTips() {
        return this.mShowDialogTips;
    }

    /**
     * Returns the list object itself, not a copy, so adding to or removing from it changes this
     * request's state; the same holds for every list getter below.
     */
    public ArrayList<UserIdentityObject> getSelectedUserList() {
        return this.mSelectedUserList;
    }

    public ArrayList<UserIdentityObject> getUnCheckUserList() {
        return this.mUnCheckUserList;
    }

    public ArrayList<UserIdentityObject> getRequestUserList() {
        return this.mRequestUserList;
    }

    public ArrayList<UserIdentityObject> getInvitedUserList() {
        return this.mInvitedUserList;
    }

    public ArrayList<OrgDeptObject> getSelectedDeptList() {
        return this.mSelectedDeptList;
    }

    public ArrayList<OrgDeptObject> getUnCheckDeptList() {
        return this.mUnCheckDeptList;
    }

    public ArrayList<OrgDeptObject> getRequestDeptList() {
        return this.mRequestDeptList;
    }

    public long getLabelId() {
        return this.mLabelId;
    }

    public boolean isLoadConversation() {
        return this.mLoadConversation;
    }

    /**
     * The delete-confirm accessors have no get or is prefix; the title and description are null
     * unless assigned.
     */
    public boolean hasDeleteNeedConfirm() {
        return this.mDeleteNeedConfirm;
    }

    public String deleteConfirmTitle() {
        return this.mDeleteConfirmTitle;
    }

    public String deleteConfirmDesc() {
        return this.mDeleteConfirmDesc;
    }

    public int getOrigin() {
        return this.mOrigin;
    }

    public String getOriginMeta() {
        return this.mOriginMeta;
    }

    public String getInviteTitle() {
        return this.inviteTitle;
    }

    public String getInviteSubTitle() {
        return this.inviteSubTitle;
    }

    public String getInviteScene() {
        return this.inviteScene;
    }

    public boolean isDisableInvite() {
        return this.disableInvite;
    }

    /**
     * Returns a Builder bound to this very instance rather than to a copy, so changes made through
     * it alter this request for every holder.
     */
    public Builder builder() {
        return new Builder(this);
    }

    public boolean isPromptUserIdentityCreationError() {
        return this.mPromptUserIdentityCreationError;
    }

    /**
     * Extends Serializable so that an implementation stored in mContactChooseCallback can be
     * written out along with the request.
     */
    public static interface ContactChooseCallback
    extends Serializable {
        /**
         * Receives the selected count and the limit it was measured against; no call to it appears
         * in this class.
         */
        public void onSelectedCountExceedsLimit(int selectedCount, int limit);
    }

    /**
     * Holds exactly one request at a time; its constructors only decide whether that request is
     * new or an existing one.
     */
    public static final class Builder {
        /**
         * This initializer runs before either constructor body, so the wrapping constructor first
         * creates a fresh request and then replaces it with the one passed in.
         */
        private ContactChooseRequest request = new ContactChooseRequest();

        public Builder() {
        }

        /**
         * Wraps the given request without copying, so edits made through this builder land on that
         * same instance; a null argument is stored as it is.
         */
        public Builder(ContactChooseRequest contactChooseRequest) {
            this.request = contactChooseRequest;
        }
    }

}
