package com.alibaba.wukong.im;

import android.support.annotation.NonNull;

import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Because it extends Serializable and Comparable<Conversation>, every implementation must be
 * serializable and must define a sort order among conversations.
 */
public interface Conversation extends Serializable, Comparable<Conversation> {

    /**
     * Types are plain int constants, not an enum, so type() returns an int and callers must handle
     * numbers outside this set. UNKNOWN is 0; the deprecated SPECIAL is -1.
     */
    public static class ConversationType {
        // 未知
        public static final int UNKNOWN = 0;

        // 单聊
        public static final int CHAT = 1;

        // 群聊
        public static final int GROUP = 2;

        // 临时群
        @Deprecated
        public static final int SPECIAL = -1;

        // 隐私群
        public static final int SAFE_CHAT = 3;
    }

    /**
     * Each status carries a fixed int. Reordering the constants leaves the numbers alone, but
     * changing a number changes what fromValue returns for stored values.
     */
    public enum ConversationStatus {
        // 正常状态
        NORMAL(0),
        // 退出状态
        QUIT(1),
        // 被踢出出状态
        KICKOUT(2),
        // 无网状态
        OFFLINE(3),
        // 隐藏状态
        HIDE(4),
        // 群解散状态
        DISBAND(5)
        ;

        /**
         * typeValue() returns this same public field.
         */
        public final int value;
        ConversationStatus(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        /**
         * An unknown number falls back to NORMAL, not to an error state: fromValue(7) returns
         * NORMAL. Each call scans values(), which copies the array.
         */
        public static ConversationStatus fromValue(int value) {
            for (ConversationStatus status : values()) {
                if (status.typeValue() == value) {
                    return status;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Unmatched numbers map to UNKNOWN(-1); for example fromValue(5) returns UNKNOWN.
     */
    public enum TypingCommand {
        TYPING(0),
        CANCEL(1),
        UNKNOWN(-1);

        public final int value;
        TypingCommand(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        public static TypingCommand fromValue(int value) {
            for (TypingCommand command : values()) {
                if (command.typeValue() == value) {
                    return command;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * sendTypingEvent takes this together with TypingCommand. Unlisted numbers such as 4 come back
     * as UNKNOWN(-1).
     */
    public enum TypingType {
        TEXT(0),
        IMAGE(1),
        AUDIO(2),
        VIDEO(3),
        UNKNOWN(-1);

        public final int value;
        TypingType(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        public static TypingType fromValue(int value) {
            for (TypingType type : values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * This enum has no typeValue(), so fromValue compares the value field directly. UNKNOWN is 0
     * here, unlike the -1 used by the other enums, so fromValue(0) returns UNKNOWN, as does any
     * unlisted number.
     */
    public enum JoinValidationType {
        UNKNOWN(0),
        NONE(1),
        ONLY_MASTER(2)
        ;

        public final int value;

        JoinValidationType(int value) {
            this.value = value;
        }

        public static JoinValidationType fromValue(int value) {
            for (JoinValidationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Declared without modifiers, but a type nested in an interface is implicitly public and
     * static.
     */
    enum ConversationSourceType {
        // 强制从本地读取，即使本地不存在也返回null
        FORCE_FROM_LOCAL,
        // 强制从服务端读取，即使本地存在也返回服务端最新版本
        FORCE_FROM_SERVER,
        // 本地优先，即本地不存在会去server端读取
        LOCAL_NOT_EXIST_FROM_SERVER
    }

    /**
     * 群图标类型
     */
    enum GroupIconType {
        /**
         * groupIconType() returns the raw int; pass it to fromValue to get one of these constants.
         */
        AUTOMATIC(1),
        CUSTOM(2),
        ENTERPRISE(3),
        UNKNOWN(-1);

        public final int value;

        GroupIconType(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        /**
         * No constant uses 0, so fromValue(0) returns UNKNOWN(-1).
         */
        public static GroupIconType fromValue(int value) {
            for (GroupIconType type : values()) {
                if (type.typeValue() == value) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * 修改群人员角色相关接口
     * @param newOwner
     * @param message
     * @param callback
     */
    void updateOwner(long newOwner, Message message, Callback<Void> callback);

    /**
     * 修改群成员角色
     * @param members
     * @param messages
     * @param roleType
     * @param callback
     */
    void updateMemberRoles(List<Long> members, List<Message> messages, Member.RoleType roleType, Callback<Void> callback);

    /**
     * 修改群图标
     * @param icon
     * @param callback
     */
    void updateIcon(String icon, Message message, Callback<Void> callback);

    /**
     * 修改群标题
     * @param title
     * @param callback
     */
    @Deprecated
    void updateTitle(String title, Message message, Callback<Void> callback);

    /**
     * 群是否有效
     * @return 是否有效
     */
    boolean isValid();

    /**
     *
     * @return 是否支持搜索群号
     */
    boolean groupIdSearchable();

    /**
     * 群升群接口
     *
     * @param callback 回调
     */
    void genGroupId(final Callback<Long> callback);

    /**
     * 获取Icon类型
     */
    int groupIconType();

    /**
     * 群图标
     */
    String groupIcon();

    /**
     * 群号
     */
    long groupId();

    /**
     * Write side of isNotificationEnabled(); the outcome is reported through the callback.
     */
    void updateNotification(boolean isEnabled, final Callback<Void> callback);

    /**
     * 会话状态
     *
     * @return 会话状态
     */
    ConversationStatus status();

    /**
     * 更新历史可见性设置
     *
     * @param type HistoryType
     * @param callback 回调
     */
    void updateShowHistoryType(int type, final Callback<Void> callback);

    /**
     * 更新群等级
     */
    void updateGroupLevel(int level, Callback<Void> callback);

    /**
     * Read side of updateGroupLevel.
     */
    int getGroupLevel();

    /**
     * 获取历史可见性设置
     *
     * @return HistoryType
     */
    int getShowHistoryType();

    /**
     * 更新at_all使用权限
     * @param type
     * @param callback
     */
    void updateAtAllType(int type, Callback<Void> callback);

    /**
     * Read side of updateAtAllType. The type is a plain int here, with no enum to convert it.
     */
    int getAtAllType();

    /**
     * 更新群加群验证方式
     * @param type
     * @param callback
     */
    void updateJoinValidationType(JoinValidationType type, Callback<Void> callback);

    /**
     * 获取群加群验证方式
     * @return
     */
    JoinValidationType joinValidationType();

    /**
     * 更新群隐身模式
     * @param isBanWords
     * @param onRet
     */
    void updateBanWords(final boolean isBanWords, Message message, final Callback<Void> onRet);

    /**
     * 返回当前用户最新群隐身状态
     * @return
     */
    boolean isUserBanWords();

    /**
     * 返回当前群群隐身状态
     * @return
     */
    boolean isBanWords();

    /**
     * 群隐身模式下返回当前用户是否在隐身白名单中
     * @return
     */
    boolean inBanWhite();

    /**
     * 群隐身模式下返回当前用户是否在隐身黑名单中
     * @return
     */
    boolean inBanBlack();

    /**
     * 获取当前群隐身计时信息
     * @return
     */
    long banWordsTime();

    /**
     * 是否接收在线通知
     *
     * @return 是否接收
     */
    boolean isNotificationEnabled();

    /**
     * 通知提示音
     */
    String notificationSound();

    /**
     * Unlike most updates in this interface, this takes no callback, so it gives no signal of
     * completion or error.
     */
    void updateNotificationSound(String sound);

    /**
     * 检查并更新配置信息
     */
    void checkUpdateConfigInfo();

    /**
     * 是否只有owner可编辑群资料
     * @return
     */
    boolean getOnlyOwnerModifiable();

    /**
     * 设置群成员是否有编辑群资料的权限
     *
     * @param onlyOwnerModifiable 保存参与者的编辑权限
     * @param callback 回调
     */
    void setOnlyOwnerModifiable(boolean onlyOwnerModifiable, Callback<Void> callback);

    /**
     * 获取群人数
     *
     * @return
     */
    int totalMembers();

    /**
     * True if this is a super conversation with sub conversations
     *
     * @return true or false
     */
    public boolean isParent();

    /**
     * The sub conversations of this super conversation
     *
     * @param callback callback
     */
    void getChildren(final Callback<List<Conversation>> callback);

    /**
     * 获取群最大人数
     */
    int getMemberLimit();
    /**
     * 获取配置属性
     */
    String getConfigurationProperty();
    /**
     * 获取超级群ID
     *
     * @return ParentId
     */
    String getParentId();

    /**
     * 获取属于这个群的字节码扫码入口的会话cid
     *
     * @return cid
     */
    String getEntranceCid();

    /**
     * 获取属于这个群的字节码扫码入口会话的id
     *
     * @return id
     */
    long getEntranceId();

    /**
     * 更新群最大人数
     *
     * @param callback 回调
     */
    void updateMemberLimit(int limit, final Callback<Void> callback);

    /**
     * Read side of setLastMessage; the two methods use different names.
     */
    Message latestMessage();

    /**
     * Pairs with latestMessage() and takes no callback.
     */
    void setLastMessage(Message message);

    /**
     * The callback comes first, then the groupId and title flags. The two booleans correspond to
     * groupIdSearchable() and titleSearchable().
     */
    void updateSearchable(Callback<Void> callback, boolean groupId, boolean title);

    /**
     * Returns a long, while setTop takes a boolean.
     */
    long getTop();

    /**
     * 设置置顶
     */
    void setTop(boolean top);

    /**
     * Reports a Long through its callback, whereas setTop gives no callback.
     */
    void stayOnTop(boolean onTop, Callback<Long> onRet);

    long getPeerId();

    /**
     * Get message unread count last time updated from server,
     * should call this !!BEFORE!! calling resetUnreadCount()
     *
     * @return is unread count from server
     */
    boolean isUnreadCountFromServer();

    /**
     * get local message unread count
     * @return
     */
    int unreadMessageCount();

    /**
     * reset current unread count
     */
    void resetUnreadCount();

    /**
     * 设置未读数
     */
    void setUnreadCount(int count);

    /**
     * add new unread count
     */
    void addUnreadCount(final int count);

    /**
     * Update @me status. if at least one message mentioning me published,
     * Update atMe status when receive a new message
     * @param atMe
     */
    @Deprecated
    void updateAtMeStatus(boolean atMe);

    /**
     *
     * @return
     * true: unread message mention me
     * false: unread message not mention me
     */
    @Deprecated
    boolean hasUnreadAtMeMessage();

    /**
     * get conversation members
     *
     * @param callback callback with members
     */
    void getMembers(Callback<List<Member>> callback);

    /**
     * 获取草稿
     *
     * @return 草稿
     */
    String draftMessage();

    /**
     * 更新草稿
     *
     * @param message 草稿
     */
    void updateDraftMessage(String message);

    /**
     * The ID of this conversation
     *
     * @return cid
     */
    String conversationId();

    /**
     * The tag of this conversation,
     * the value is a bit mask standing for different attributes
     *
     * @return tag  conversation's tag
     *
     */
    long tag();

    /**
     * Set conversation tag
     *
     * @param tag The new conversation tag
     */
    void updateTag(long tag);

    /**
     * Set conversation tag
     *
     * @param tag The new conversation tag
     * @param callback The operation callback
     */
    void updateTag(long tag, Callback<Void> callback);

    /**
     * Set conversation ID
     *
     * @param cid
     */
    void setCid(String cid);

    /**
     * The type of this conversation, see ConversationType
     *
     * @return The conversation type
     */
    int type();

    /**
     * The title of this conversation
     *
     * @return The title
     */
    String title();

    /**
     * 是否支持群名搜索
     *
     * @return 是否支持
     */
    boolean titleSearchable();
    /**
     * The icon of conversation
     *
     * @return The cid icon media id
     */
    String icon();

    /**
     * The extension for IM application
     *
     * @return extension
     */
    Map<String, String> extension();

    /**
     * The extension value for IM application
     * @param key key
     * @return value
     */
    String extension(String key);

    /**
     * The extension value for IM application
     * @param key key
     * @param value value
     */
    void updateExtension(String key, String value);

    /**
     * the extension for IM application
     *
     * @param extension extension
     */
    void updateExtension(Map<String, String> extension);

    /**
     * 更新多个扩展
     * @param extMap 扩展
     * @param isAppend true为合并，false不合并
     * @param callback callback
     */
    void updateExtensionByKeys(Map<String, String> extMap, boolean isAppend, Callback<Void> callback);
    /**
     * @param extMap 扩展
     * @param callback callback
     */
    void updateExtensionByKeys(Map<String, String> extMap, Callback<Void> callback);
    /**
     * @param extMap 扩展
     */
    void updateExtensionByKeys(Map<String, String> extMap);

    /**
     * the extension for app. Will not sync to server
     * @return extension
     */
    Map<String, String> localExtras();

    /**
     * the value of extension for app. Will not sync to server
     * @param key key
     * @param value value
     */
    void updateLocalExtras(String key, String value);

    /**
     * the extension for app. Will not sync to server
     * @param extension extension
     */
    void updateLocalExtras(Map<String,String> extension);

    /**
     * update localExtras through key value
     * @param extMap 扩展
     */
    void updateLocalExtrasByKeys(Map<String, String> extMap);

    /**
     * private extensions will only save in local storage and not synced.
     * @return the Exts
     */
    Map<String, String> privateExtension();

    /**
     * Single-key read of privateExtension(). Per that method's contract these values are stored
     * locally only and never synced.
     */
    String privateExtension(String key);

    /**
     * Takes no callback, unlike the synced updateExtensionByKeys variants.
     */
    void updatePrivateExtension(String key, String value);

    /**
     * The timestamp used for diff sync
     *
     * @return The timestamp
     */
    long getLastModify();

    /**
     * 移除阅后即焚会话
     * @param clearMessage 控制是否删除本地消息
     * @param callback 回调
     */
    void removeBurnChatAndClearMsg(boolean clearMessage, final Callback<Void> callback);

    /**
     * 获取配置版本
     *
     * @return 配置版本
     */
    long getConfigurationVersion();

    /**
     * 获取配置过期时间
     * @return
     */
    long getConfigurationExpireTime();

    /**
     * Get the created timestamp
     *
     * @return time
     */
    long createdAt();

    /**
     * Get conversation owner
     * @return the owner's openId
     */
    long getOwnerId();

    /**
     * 获取会话分类id
     */
    long getCategoryId();

    /**
     * Remove the conversation from the local database
     */
    void remove();

    /**
     * Remove local previous message
     */
    void removeLocalPreviousMessages(Message message);

    /**
     * 将当前会话及消息全部删除
     */
    void removeAndClearMessage();

    /**
     * 隐藏会话
     */
    void hide();

    /**
     * 会话是否可见
     */
    boolean isVisible();

    /**
     * Counterpart of hide(); isVisible() reports the current state.
     */
    void updateToVisible();

    /**
     * Delete all(including current) previous messages
     */
    void clear(final Callback<Void> callback);

    /**
     * Callback-based, unlike remove() and removeAndClearMessage(), which take none.
     */
    void disband(final Callback<Void> callback);

    /**
     * 强删群，本地持久化元素
     *
     * @param callback callback
     */
    void forceRemoveFromLocal(final Callback<Void> callback);

    /**
     * Leave conversation
     *
     * @param message leaving message
     * @param callback callback
     */
    void quitSilent(final Message message,Callback<Void> callback);

    /**
     * Takes the same parameters as quitSilent: a leave message and a callback.
     */
    void quit(final Message message,Callback<Void> callback);

    /**
     * 进入输入状态
     *
     * @param command typing command
     * @param type typing type (文本、图片、语音等)
     */
    void sendTypingEvent(TypingCommand command, TypingType type);

    /**
     * Fetch one message with message ID
     *
     * @param messageId server message ID
     * @param fromServer true if need fetch from server
     * @param callback callback
     */
    void getMessage(long messageId, boolean fromServer, Callback<Message> callback);
    /**
     * Overload without the fromServer flag.
     */
    void getMessage(long messageId, Callback<Message> callback);

    /**
     * 从本地获取指定类型的消息
     * @param source
     * @param messageType 可以是MIXED类型传入一个int[]
     * @param numPreMessages
     * @param timestamp
     * @param callback
     */
    void listPreviousLocalMessages(Message source, int numPreMessages, int messageType, long timestamp, final Callback<List<Message>> callback);
    /**
     * Overloads differ only in the last filter: a timestamp, a backward flag, or neither. A single
     * int messageType selects one type.
     */
    void listPreviousLocalMessages(Message source, int numPreMessages, int messageType, boolean backward, final Callback<List<Message>> callback);
    void listPreviousLocalMessages(Message source, int numPreMessages, int messageType, final Callback<List<Message>> callback);

    /**
     * The int[] variants accept several message types at once and follow the same timestamp,
     * backward or neither pattern.
     */
    void listPreviousLocalMessages(Message source, int numPreMessages, int[] messageType, long timestamp, final Callback<List<Message>> callback);
    void listPreviousLocalMessages(Message source, int numPreMessages, int[] messageType, boolean backward, final Callback<List<Message>> callback);
    void listPreviousLocalMessages(Message source, int numPreMessages, int[] messageType, final Callback<List<Message>> callback);

    /**
     * Same shape as the previous-message overloads, but counting forward from source with
     * numNextMessages.
     */
    void listNextLocalMessages(Message source, int numNextMessages, int messageType, long timestamp, final Callback<List<Message>> callback);
    void listNextLocalMessages(Message source, int numNextMessages, int messageType, boolean backward, final Callback<List<Message>> callback);
    void listNextLocalMessages(Message source, int numNextMessages, int messageType, final Callback<List<Message>> callback);

    /**
     * The int[] forms take several message types, as with the previous-message overloads.
     */
    void listNextLocalMessages(Message source, int numNextMessages, int[] messageType, long timestamp, final Callback<List<Message>> callback);
    void listNextLocalMessages(Message source, int numNextMessages, int[] messageType, boolean backward, final Callback<List<Message>> callback);
    void listNextLocalMessages(Message source, int numNextMessages, int[] messageType, final Callback<List<Message>> callback);

    /**
     * Fetch local messages in conversation with time filter:
     * The method has the forward and backward two modes
     *
     * @param source message to start with
     * @param numPreviousMessages number of page to fetch
     * @param timestamp long
     *
     * @return messages fetched
     */
    void listLocalMessages(@NonNull Message source, int numPreviousMessages, int[] messageType, boolean backward, final long timestamp, Callback<List<Message>> callback);

    /**
     * Fetch previous messages in conversation, local & remote
     * use listPreviousLocalMessages with numPreMessages 0 to get local first
     *
     * @param source message to start with
     * @param limit number of page to fetch
     *
     * @return messages fetched
     */
    void listPreviousMessages(Message source, int limit, Callback<List<Message>> callback);
    /**
     * containSource decides whether source itself is included in the result.
     */
    void listPreviousMessages(Message source, boolean containSource, int limit, Callback<List<Message>> callback);
    /**
     * Takes the same arguments as listPreviousMessages with containSource.
     */
    void listPreviousMessagesAroundAnchor(Message source, boolean containSource, int limit, final Callback<List<Message>> callback);

    /**
     * Fetch next messages in conversation, local & remote
     * use listNextLocalMessages with numNextMessages 0 to get local first
     *
     * @param source message to start with
     * @param limit number of page to fetch
     *
     * @return messages fetched
     */
    void listNextMessages(Message source, int limit, final Callback<List<Message>> callback);
    /**
     * containSource decides whether source itself is included in the result.
     */
    void listNextMessages(Message source, boolean containSource, int limit, final Callback<List<Message>> callback);
    /**
     * Takes the same arguments as listNextMessages with containSource.
     */
    void listNextMessagesAroundAnchor(Message source, boolean containSource, int limit, final Callback<List<Message>> callback);

    /**
     * Fetch rpc messages or ipush missed messages
     * @param source
     * @param limit
     * @param backward
     * @param callback
     */
    void listRpcMessages(@NonNull Message source, int limit, boolean backward, final Callback<List<Message>> callback);

    /**
     * sync new messages
     */
    void sync();

}
