/*
 * Holds the payload of an update response: a hasUpdate flag and, in MainUpdateData, package
 * details such as download URLs, size, md5, version and reminder settings, all as plain getter and
 * setter pairs. RemindStrategy gives each integer reminder code from 1 to 8 a named constant.
 */
package com.alibaba.dingtalk.study.update;

import unnamed.MtopDataObject;

public class MtopClientMudpUpdateResponseData implements MtopDataObject{

    /**
     * Fields stay null or false until set; nothing here links hasUpdate to whether main is
     * present.
     */
    private MainUpdateData main;
    private boolean hasUpdate;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public MainUpdateData getMain() {
        return main;
    }

    public void setMain(MainUpdateData main) {
        this.main = main;
    }

    /**
     * Static nested, so it is instantiated independently of the outer data object.
     */
    public static class MainUpdateData {

        private String httpsUrl;
        private String etag;
        private String channelNum;
        private int size;
        private String md5;
        private String packageUrl;
        private String version;
        private int remindCount;
        /**
         * A plain int code. RemindStrategy.value() returns the matching number for each named
         * strategy; for example, FORCE gives 2.
         */
        private int remindStrategy;
        private String info;
        private String info2;
        private String info3;

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(String channelNum) {
            this.channelNum = channelNum;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public String getHttpsUrl() {
            return httpsUrl;
        }

        public void setHttpsUrl(String httpsUrl) {
            this.httpsUrl = httpsUrl;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getRemindCount() {
            return remindCount;
        }

        public void setRemindCount(int remindCount) {
            this.remindCount = remindCount;
        }

        public int getRemindStrategy() {
            return remindStrategy;
        }

        public void setRemindStrategy(int remindStrategy) {
            this.remindStrategy = remindStrategy;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfo2() {
            return info2;
        }

        public void setInfo2(String info2) {
            this.info2 = info2;
        }

        public String getInfo3() {
            return info3;
        }

        public void setInfo3(String info3) {
            this.info3 = info3;
        }
    }

    public enum RemindStrategy {
        //提醒默认升级（更新弹框，可取消）
        REMIND(1),
        //强制升级（更新弹框，不可取消）
        FORCE(2),
        //WIFI环境强制升级（不提醒），其他提醒升级
        WIFI_FORCE_ELSE_REMIND(3),
        //WIFI环境静默升级，其他不升级
        WIFI_SILENT_ELSE_NO(4),
        //WIFI环境静默升级，其他提醒升级
        WIFI_SILENT_ELSE_REMIND(5),
        //静默升级（不提醒，静默下载）
        SILENT(6),
        //不升级
        NO(7),
        //WIFI环境提醒升级（更新弹框，同1），其他不升级
        WIFI_REMIND_ELSE_NO(8);

        /**
         * Each constant stores the code given in its declaration, so value() does not depend on
         * declaration order. Here it happens to equal ordinal() + 1: REMIND is ordinal 0 with
         * value 1.
         */
        private RemindStrategy(int value) {
            this.value=value;
        }

        private int value;

        /**
         * Being final, value() cannot be overridden by a constant-specific body.
         */
        public final int value() {
            return value;
        }
    }
}
