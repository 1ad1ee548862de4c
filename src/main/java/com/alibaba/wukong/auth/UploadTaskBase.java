/*
 * Shared state and helpers for upload tasks: the UploaderExtra that describes the transfer, the
 * set of result listeners, and the controller a task registers its listener and Uploader with.
 * Callers fill the listeners through addListener and the controller through setController before
 * start(). toJson and fromJson convert an UploaderExtra to and from the JSON resume record kept by
 * UploadCacheStore. reportStatistics sends one event per finished upload to the STATISTICS
 * artifact.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import unnamed.UploadTask;
import unnamed.UploadCallback;
import unnamed.SettingEntry;

/**
 * 上传任务基类
 *
 */
public abstract class UploadTaskBase {

    /**
     * Describes the file and the resume position; the reference is fixed for the task's lifetime,
     * though subclasses change its streaming flag.
     */
    protected final UploaderExtra uploaderExtra;
    /**
     * A HashSet, so adding the same listener twice registers it only once; it is not synchronized.
     */
    protected final Set<UploadCallback<SettingEntry>> listeners = new HashSet<>();
    /**
     * Stays null unless setController is called; start() then skips registering the listener and
     * the Uploader.
     */
    protected UploadTask controller = null;

    public UploadTaskBase(UploaderExtra uploaderExtra) {
        this.uploaderExtra = uploaderExtra;
    }

    /**
     * True only for a non-null extra with a non-empty file path, which is the condition for saving
     * a resume record.
     */
    public boolean hasFilePath(UploaderExtra uploaderExtra) {
        return uploaderExtra != null && (!TextUtils.isEmpty(uploaderExtra.getFilePath()) );
    }

    public void addListener(UploadCallback<SettingEntry> listener) {
        listeners.add(listener);
    }

    public void setController(UploadTask controller) {
        this.controller = controller;
    }

    /**
     * Returns null for a null extra or when building the JSON fails; the fields written here are
     * the ones fromJson reads back.
     */
    public static String toJson(UploaderExtra uploaderExtra) {
        String jsonResult = null;
        if (uploaderExtra != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("filePath", uploaderExtra.getFilePath());
                jsonObject.put("upId", uploaderExtra.getUpId());
                jsonObject.put("upIdx", uploaderExtra.getUpIdx());
                jsonObject.put("upFrag", uploaderExtra.getUpFrag());
                jsonObject.put("uip", uploaderExtra.getUip());
                jsonObject.put("mimeType", uploaderExtra.getMimeType());
                jsonObject.put("isLarge", uploaderExtra.isLarge());
                jsonObject.put("mediaIdVer", uploaderExtra.getMediaIdVer());
                jsonObject.put("authType", uploaderExtra.getAuthType());
                jsonObject.put("expiredTime", uploaderExtra.getExpiredTime());
                jsonObject.put("bizType", uploaderExtra.getBizType());
                jsonObject.put("isNg", uploaderExtra.isNg());
                jsonObject.put("originalPath", uploaderExtra.getOriginalFilePath());
                jsonObject.put("md5", uploaderExtra.getFileMd5());
                jsonResult = jsonObject.toString();
            } catch (Exception e) {
            }
        }
        return jsonResult;
    }

    public static UploaderExtra fromJson(String json) {
        UploaderExtra uploaderExtra = null;
        // Strings shorter than 5 characters count as no record and give null.
        if (!TextUtils.isEmpty(json) && json.length() >= 5) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                uploaderExtra = new UploaderExtra();
                uploaderExtra.setFilePath(jsonObject.optString("filePath"));
                uploaderExtra.setUpId(jsonObject.optString("upId"));
                // A missing upIdx becomes -1, while other missing numbers become 0 and missing
                // strings become empty.
                uploaderExtra.setUpIdx(jsonObject.optInt("upIdx", -1));
                uploaderExtra.setUpFrag(jsonObject.optInt("upFrag"));
                uploaderExtra.setUip(jsonObject.optInt("uip"));
                uploaderExtra.setMimeType(jsonObject.optString("mimeType"));
                uploaderExtra.setLarge(jsonObject.optBoolean("isLarge"));
                uploaderExtra.setMediaIdVer(jsonObject.optInt("mediaIdVer"));
                uploaderExtra.setAuthType(jsonObject.optInt("authType"));
                uploaderExtra.setExpiredTime(jsonObject.optInt("expiredTime"));
                uploaderExtra.setBizType(jsonObject.optString("bizType"));
                uploaderExtra.setNg(jsonObject.optBoolean("isNg"));
                uploaderExtra.setOriginalFilePath(jsonObject.optString("originalPath"));
                uploaderExtra.setFileMd5(jsonObject.optString("md5"));
            } catch (Exception e) {
                // Invalid JSON yields null rather than a half-filled extra.
                uploaderExtra = null;
            }
        }

        return uploaderExtra;
    }

    protected void reportStatistics(int upType, boolean isSucc, double duration, int errorCode, String result) {
        // Without a file path nothing is reported, since both the file size and the extension come
        // from it.
        if (uploaderExtra == null || TextUtils.isEmpty(uploaderExtra.getFilePath())) {
            return;
        }

        try {
            Map<String, String> args = new HashMap<>();
            args.put("upType", String.valueOf(upType));
            args.put("orgId", String.valueOf(AuthExtension.sMainOrgId));
            args.put("mediaIdVer", String.valueOf(uploaderExtra.getMediaIdVer()));
            MimeTypeMap.getFileExtensionFromUrl(uploaderExtra.getFilePath());
            String mime = MimeTypeMap.getFileExtensionFromUrl(uploaderExtra.getFilePath());
            // Extensions that are missing or longer than 4 characters are grouped as unknown; e.g.
            // jpeg stays, webarchive becomes unknown.
            if (TextUtils.isEmpty(mime) || mime.length() > 4){
                mime = "unknown";
            }
            args.put("mime", mime);
            args.put("authType", String.valueOf(uploaderExtra.getAuthType()));
            args.put("code", String.valueOf(errorCode));
            args.put("bizType", TextUtils.isEmpty(uploaderExtra.getBizType()) ? "unknown" : uploaderExtra.getBizType());
            args.put("bg", AppStatusManager.getInstance().isBackground() ? "1" : "0");// 0:前台上传 1:后台上传

            Map<String, Double> data = new HashMap<>();
            File file = new File(uploaderExtra.getFilePath());
            long fileSize = file.length();
            data.put("cost", duration);
            data.put("totalSize", (double) fileSize);
            if (isSucc) {
                // transferSize is the file size minus (upIdx + 1) x upFrag: 10,000,000 bytes with
                // upIdx 2 and upFrag 1,000,000 gives 10,000,000 - 3 x 1,000,000 = 7,000,000; an
                // upIdx of -1 counts the whole file.
                data.put("transferSize", (double) (fileSize - (uploaderExtra.getUpIdx() + 1) * uploaderExtra.getUpFrag()));
                // sign is 0 with no original path, 1 with an original path and a non-empty result,
                // and 2 with an original path but no result.
                if (TextUtils.isEmpty(uploaderExtra.getOriginalFilePath())){
                    args.put("sign", "0");
                } else {
                    if (TextUtils.isEmpty(result)){
                        args.put("sign", "2");
                    } else {
                        args.put("sign", "1");
                    }
                }
            } else {
                // A failed upload counts no transferred bytes and always reports sign 0.
                data.put("transferSize", 0d);
                args.put("sign", "0");
            }

            // If no statistics artifact is registered, the event is dropped; any exception while
            // building it is swallowed.
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                statistics.commitStatEvent("WK", "DUpload", args, data);
            }
        } catch (Exception e) {
        }
    }
}
