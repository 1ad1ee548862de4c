/*
 * Reads readiness and counts out of a SyncBundle through static getters that tolerate null: each
 * returns a default (false or 0) when the bundle or the nested object it reads is null, and
 * otherwise unwraps one nested field.
 */
package com.alibaba.wukong.auth;

import unnamed.CodecUtils;

/**
 * Model检测
 */
public class AuthModelChecker {

    /**
     * 检测实例是否准备就绪
     *
     * @param model 实例
     * @return true 准备就绪
     */
    public static boolean isReady(SyncBundle model) {
        boolean isReady = true;
        if (model == null || model.syncCounter == null) {
            isReady = false;
        }else {
            // Ready only when the counter's state unboxes to exactly 1; any other value, including
            // 0, reports not ready.
            isReady = CodecUtils.unboxInt(model.syncCounter.state) == 1;
        }
        return isReady;
    }

    /**
     * 公司是否拉取过附件
     *
     * @param model 公司实例
     * @return true 已经获取过附件
     */
    public static boolean hasAttachment(SyncBundle model) {
        boolean hasAttachment = false;
        if (model != null && model.syncInfo != null) {
            // The result is the unboxed finished flag of syncInfo.
            hasAttachment = CodecUtils.unboxBoolean(model.syncInfo.finished);
        }

        return hasAttachment;
    }

    /**
     * 获取公司附件总数
     *
     * @param model 公司实例
     * @return 附件总数
     */
    public static int getAttachmentCount(SyncBundle model) {
        int count = 0;
        if (model != null && model.syncVersion != null) {
            // The count comes from syncVersion.value, not from the size of any list.
            count = CodecUtils.unboxInt(model.syncVersion.value);
        }
        return count;
    }

    /**
     * 获取公司成员总数
     *
     * @param model 公司实例
     * @return 成员总数
     */
    public static int getMemberCount(SyncBundle model) {
        int count = 0;
        if (model != null) {
            if (model.syncInfo != null) {
                if (model.syncInfo.items != null) {
                    // Counts the entries in syncInfo.items; a null at any level yields 0.
                    count = model.syncInfo.items.size();
                }
            }
        }
        return count;
    }

}
