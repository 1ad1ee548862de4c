package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import unnamed.UploadTask;

/**
 * 消息接口
 *
 */
public interface Message extends Serializable, Comparable<Message> {

    /**
     * @return 消息ID
     */
    long messageId();


    long tag();


    /**
     * @return 消息本地ID
     */
    String localId();

    /**
     * @return 消息类型
     */
    MessageType messageType();

    /**
     * @return 消息内容
     */
    MessageContent messageContent();

    /**
     * @return 消息创建者类型
     */
    CreatorType creatorType();

    /**
     * 扩展字段，可以通过该字段添加额外的信息
     *
     * @return 扩展信息
     */
    Map<String, String> extension();

    /**
     * 获取某个具体Key的扩展字段，可以通过该字段添加额外的扩展信息
     *
     * @param key 要获取value的key
     */
    String extension(String key);

    Map<String, String> privateExtension();

    String privateExtension(String key);

    long privateTag();

    /**
     * 删除消息
     *
     * @param callback 回调函数
     */
    void delete(Callback<Void> callback);

    /**
     * 更新私有标记
     *
     * @param tag 自定义的标记值
     */
    void updatePrivateTag(long tag);

    /**
     * 更新私有扩展字段
     *
     * @param extension 要新增的参数列表
     */
    void updatePrivateExtension(Map<String, String> extension);

    void updatePrivateExtension(String key, String value);

    void updateExtension(Map<String, String> extension);

    Conversation conversation();

    /**
     * @return 消息发送时间或接收时间
     */
    long createdAt();

    /**
     * @return 消息发送状态
     */
    MessageStatus status();

    /**
     * 已读消息
     */
    void read();

    void read(boolean ignoreFilter);

    /**
     * 设置消息已浏览
     */
    void viewMessage();

    /**
     * @return 消息是否已浏览
     */
    boolean isView();

    /**
     * @return 当前消息是否是@消息
     */
    boolean isAt();

    /**
     * @return 当前消息是否是@all消息
     */
    boolean isAtAll();

    /**
     * @return 消息是否已读
     */
    boolean isRead();

    /**
     * @return 消息未读数, 人数
     */
    int unReadCount();

    /**
     * @return 是否已读
     * @see Message#allReceiversRead()
     */
    boolean iHaveRead();

    /**
     * 群聊场景下，获取所有接收者是否已读
     *
     * @return true所有接收者均已读该消息 false有接收者未读该消息
     */
    boolean allReceiversRead();

    /**
     * @return 群聊消息，获取已读的消息接受者列表
     */
    List<Long> receiverUids();

    /**
     * 获取接收者人数
     */
    int receiverCount();


    /**
     * @return 消息收起状态
     */
    int shieldStatus();

    /**
     * 更新本地消息收起状态
     *
     * @param status 消息状态
     */
    void updateLocalShieldStatus(int status);

    /**
     * @return 消息撤回状态
     */
    int recallStatus();

    /**
     * 更新本地消息撤回状态
     *
     * @param status 消息状态
     */
    void updateLocalRecallStatus(int status);


    /**
     * 设置消息本地扩展字段
     *
     * @param key   扩展字段key
     * @param value 扩展字段value
     */
    void updateLocalExtension(String key, String value);

    /**
     * 获取扩展本地扩展字段
     *
     * @return 扩展字段
     */
    Map<String, String> localExtras();

    /**
     * 更新本地扩展字段，完全替换
     *
     * @param keyValues 本地扩展字段
     */
    void updateLocalExtras(Map<String, String> keyValues);

    /**
     * 合并本地扩展字段，通过key更新
     *
     * @param keyValues 本地扩展字段
     */
    void updateLocalExtrasByKeys(Map<String, String> keyValues, boolean append);

    void updateLocalExtrasByKeys(Map<String, String> keyValues);

    /**
     * 获取当前消息与会话最新一条消息总共的未读数差值。
     *
     * @return 消息会话未读数差值
     */
    long lastUpdateUnreadCount();

    /**
     * @return 消息是否已解密
     */
    boolean isDecrypted();

    /**
     * 重试解密
     *
     * @return true，解密成功，false，解密失败
     */
    boolean tryToDecryptSync();

    boolean tryToDecryptSync(boolean onlyFromNetwork);

    /**
     * 重试解密并且更新到本地DB
     *
     * @param callback 重试解密回调
     */
    void resetEncryptStatusAndContent(Callback<Message> callback);

    /**
     * 转发消息
     *
     * @param conversation 发送到的目标会话
     * @param callback     操作回调
     */
    @Deprecated()
    public void sendTo(Conversation conversation, Callback<Message> callback);

    /**
     * 短消息转发消息
     *
     * @param conversation 发送到的目标会话
     * @param callback     操作回调
     */
    @Deprecated
    public void passSendTo(Conversation conversation, Callback<Message> callback);

    /**
     * 消息上传controller
     *
     * @return 上传controller
     */
    UploadTask getUploadController();

    /**
     * 消息是否能被撤回。
     *
     * @return true: 能撤销, false: 不能被撤消
     */
    boolean canRecall();

    /**
     * 翻译语音消息
     *
     * @param callback 操作回调
     */
    void translateVoice(Callback<Void> callback);

    /**
     * 撤回消息
     *
     * @param callback 操作回调
     */
    void recallMessage(Callback<Void> callback);

    /**
     * 屏蔽消息
     *
     * @param callback 操作回调
     */
    void shieldMessage(Callback<Void> callback);

    void compareOffset(Message message, CreatorType direction, Callback<Integer> callback);

    void getOffsetMessage(int offset, CreatorType direction, boolean isMessageAccurate, Callback<Message> callback);

    /**
     * 消息类型
     */
    public enum MessageType {

        /**
         * 普通消息
         */
        COMMON(1),

        /**
         * 静默消息
         */
        SILENT(3),

        /**
         * 加密消息
         */
        ENCRYPT(5),

        /**
         * 未知
         */
        UNKNOWN(-1);

        /**
         * The numbers skip 2 and 4. fromValue matches on this field, not on ordinal(), so
         * reordering the constants is harmless but changing a number is not.
         */
        private int type;

        private MessageType(int type) {
            this.type = type;
        }

        /**
         * @return 内部值
         */
        public final int typeValue() {
            return this.type;
        }

        /**
         * 根据内部值获取对应的消息类型
         *
         * @param type 内部值
         * @return 消息类型
         */
        static public MessageType fromValue(int type) {
            // This is a linear scan over a fresh values() array. fromValue(2) or fromValue(4)
            // finds no match and returns UNKNOWN, never null.
            MessageType[] messageTypes = MessageType.values();
            for (MessageType messageType : messageTypes) {
                if (messageType.typeValue() == type) {
                    return messageType;
                }
            }

            return MessageType.UNKNOWN;
        }
    }

    /**
     * 消息发送状态
     */
    public enum MessageStatus {

        /**
         * 离线，未发送到服务器
         */
        OFFLINE(1),

        /**
         * 发送中
         */
        SENDING(2),

        /**
         * 已发送到服务器
         */
        SENT(3),

        /**
         * 已删除
         */
        DELETED(4),

        /**
         * 未知状态
         */
        UNKNOWN(-1);

        /**
         * The numbers must stay unique, because fromValue returns the first constant in
         * declaration order whose number matches.
         */
        private int type;

        private MessageStatus(int type) {
            this.type = type;
        }

        /**
         * @return 内部值
         */
        public final int typeValue() {
            return this.type;
        }


        /**
         * 根据内部值获取对应的消息状态
         *
         * @param type 消息状态的内部值
         * @return 消息状态
         */
        static public MessageStatus fromValue(int type) {
            // Unmatched numbers, such as 0 or 5, fall back to UNKNOWN rather than null.
            MessageStatus[] messageStatuses = MessageStatus.values();
            for (MessageStatus messageStatus : messageStatuses) {
                if (messageStatus.typeValue() == type) {
                    return messageStatus;
                }
            }

            return MessageStatus.UNKNOWN;
        }
    }

    /**
     * 消息创建者类型
     */
    public enum CreatorType {
        /**
         * 消息是用户自己发送的。
         */
        SELF(1),

        /**
         * 消息是系统发送的。
         */
        SYSTEM(2),

        /**
         * 未知类型
         */
        UNKNOWN(-1),
        /**
         * The trailing comma before the semicolon is legal, so a new constant can go above this
         * line without editing the others.
         */
        ;

        private int type;

        private CreatorType(int type) {
            this.type = type;
        }

        /**
         * @return 内部值
         */
        public final int typeValue() {
            return this.type;
        }

        /**
         * 根据内部值获取对应的创建者类型
         *
         * @param type 创建者类型的内部值
         * @return 创建者类型
         */
        static public CreatorType fromValue(int type) {
            // Only 1 and 2 map to real creators. Every other number, including -1, comes back as
            // UNKNOWN.
            CreatorType[] creatorTypes = CreatorType.values();
            for (CreatorType creatorType : creatorTypes) {
                if (creatorType.typeValue() == type) {
                    return creatorType;
                }
            }

            return CreatorType.UNKNOWN;
        }
    }

    /**
     * 消息已读状态
     */
    public enum ReadStatus {

        /**
         * 未送达
         */
        UNDELIVERED(0),

        /**
         * 未读
         */
        UNREAD(1),

        /**
         * 已读
         */
        READ(2);

        /**
         * Unlike the other enums here, ReadStatus has no UNKNOWN constant, and its numbering
         * starts at 0, which means UNDELIVERED.
         */
        private int type;

        private ReadStatus(int type) {
            this.type = type;
        }

        /**
         * @return 内部值
         */
        public final int typeValue() {
            return this.type;
        }


        /**
         * 根据内部值获取对应的消息已读状态
         *
         * @param type 消息已读状态的内部值
         * @return 消息已读状态
         */
        static public ReadStatus fromValue(int type) {
            ReadStatus[] messageStatuses = ReadStatus.values();
            for (ReadStatus messageReadStatus : messageStatuses) {
                if (messageReadStatus.typeValue() == type) {
                    return messageReadStatus;
                }
            }

            // With no UNKNOWN to fall back on, an unmatched number such as -1 or 3 returns UNREAD.
            // Callers cannot tell an unrecognised value from a real unread status.
            return ReadStatus.UNREAD;
        }
    }

    /**
     * 返回 key为uid, value为对应的 openid
     *
     * @return null 或非空列表
     */
    Map<Long, String> atOpenIds();
}
