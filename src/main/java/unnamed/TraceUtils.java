/*
 * Writes log lines to Doraemon traces keyed by the signed-in user's open id and a module, and
 * exports selected trace ranges as a gzip file for upload. Each logging helper opens a trace with
 * createTrace, writes one entry, and closes it with endTrace in a finally block. uploadTrace
 * writes the file, then either answers from a cached upload record or starts, or joins, one
 * SingleUploadTask per file fingerprint. When a result is reported, the file is deleted and its
 * media id is sent to ClientLogIService on a low-priority background task.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.EncyptSmallSecretUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.SingleUploadTask;
import com.alibaba.wukong.auth.UploadCacheStore;
import com.alibaba.wukong.idl.log.client.ClientLogIService;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * 跟踪日志工具：创建跟踪、记录日志并上传跟踪文件
 */
public final class TraceUtils {

    /**
     * Appended to every trace name built by createTrace, so changing it sends later entries to
     * differently named traces.
     */
    public static String traceSuffix = "";

    public static TraceWrapper createTrace(String tag, String module) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if(trace != null) {
            final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            // The name takes the form openId/module plus traceSuffix; with module "base" and an
            // empty suffix that is openId + separator + "base".
            sb.append(AuthService.getInstance().getOpenId())
                    .append(File.separator).append(module).append(traceSuffix);
            trace.startTrace(tag, sb.toString());
        }
        // A wrapper is returned even when no TRACE artifact exists, so callers may log through it
        // without null checks.
        return new TraceWrapper(trace);
    }

    public static void logInfoWithId(String tag, String traceId, String messageId, String module) {
        TraceWrapper trace = null;
        try {
            trace = createTrace(tag, module);
            trace.logInfoWithId(traceId, messageId);
        } finally {
            endTrace(trace);
        }
    }

    /**
     * startTime and endTime are epoch milliseconds turned into Dates for the export, and params
     * are passed back unchanged as the callback parameters of the upload report.
     */
    public static void uploadTrace(long startTime, long endTime, int logGrade, final String type, final String bizType, final Map<String, String> params) {
        final Context context = AuthService.getInstance().getContext();
        final File traceFile = writeTraceFile(context, startTime, endTime, logGrade, type, bizType);
        // Nothing is uploaded when the file could not be written (null) or is empty.
        if (traceFile != null && traceFile.length() > 0) {
            logError("TraceUtils", "upload trace " + traceFile.getName(), "base");
            final UploadParams upParams = new UploadParams();
            upParams.filePath = traceFile.getPath();
            // This fixed mimeType "log" is what later becomes the uploader's biz type.
            upParams.mimeType = "log";

            final UploadTaskRegistry upRegistry = UploadTaskRegistry.getInstance();
            UploadCallback<SettingEntry> listener = new UploadCallback<SettingEntry>() {

                @Override
                public void onResult(SettingEntry entry) {
                    // On a local cache hit this runs synchronously inside uploadTrace; the file is
                    // deleted first because its content is no longer needed.
                    logError("TraceUtils", "upload trace finish " + traceFile.getName(), "base");
                    traceFile.delete();

                    // entry.name holds the media id, matching the "mediaId" field read from the
                    // cache.
                    UploadModel model = new UploadModel();
                    model.mediaId = entry.name;
                    model.timestamp = System.currentTimeMillis();
                    model.callbackParams = params;
                    model.callbackType = 1;
                    model.zip = 1;
                    (new ExecutableTask<Void, Void>(null, false, WKManager.getWKExecutor(), Priority.LOW) {
                        @Override
                        public void onExecuteRpc(Void param, Callback<Void> listener) {
                            RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(listener) {
                                @Override
                                public Void convertDo(Void object) {
                                    return object;
                                }
                            };
                            ServiceLocator.getService(ClientLogIService.class)
                                    .upload(model, rpcCallback);
                        }
                    }).start();
                }

                @Override
                public void onFinished() {
                    // Also called on each validation failure below, so the trace file is removed
                    // even when no upload is attempted.
                    traceFile.delete();
                }
            };

            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG && TextUtils.isEmpty(upParams.mimeType)) {
                throw new RuntimeException("Upload param 'bizType' is necessary.");
            }
            TraceWrapper trace = null;
            try {
                trace = TraceUtils.createTrace("[TAG] UploadService", "base");
                // Each failed check logs, calls onFinished and clears toUpload; the if/else chain
                // lets at most one fire, and the method returns before any cache or task work.
                boolean toUpload = true;
                File file = null;
                // 参数校验
                if (TextUtils.isEmpty(upParams.filePath)) {
                    trace.logError( "[Upload] params or path is null");
                    toUpload = false;
                    ErrorMsg.UPLOAD_PARAMETER_EMPTY.code();
                    ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason();
                    listener.onFinished();
                } else if (!(file = new File(upParams.filePath)).exists()) {
                    trace.logError( String.format("[Upload] file not exist: %s",
                            EncyptSmallSecretUtil.encryptAndBase64(file.getPath())));
                    toUpload = false;
                    ErrorMsg.FILE_NOT_FOUND.code();
                    ErrorMsg.FILE_NOT_FOUND.reason();
                    listener.onFinished();
                } else if (!file.canRead()) {
                    // 路径非空且不含空字符时视为有效
                    trace.logError( String.format("[Upload] file cannot read:valid=%b,path=%s",
                            !TextUtils.isEmpty(file.getPath()) ? file.getPath().indexOf(0) < 0 : true
                            , EncyptSmallSecretUtil.encryptAndBase64(file.getPath())));
                    ErrorMsg.FILE_READ_ERROR.code();
                    ErrorMsg.FILE_READ_ERROR.reason();
                    listener.onFinished();
                    toUpload = false;
                }
                if (!toUpload) {
                    return;
                }

                String fileFingerPrint = null;
                // Without autoCommit the fingerprint stays null, and the cache and pending-task
                // lookups below use a null key.
                if (upParams.autoCommit) {
                    int mediaIdVersion;
                    // Temporary uploads use the CSPACE version; otherwise the explicit version is
                    // used, or V1 by default.
                    if (upParams.isTemporary) {
                        mediaIdVersion = UploadParams.MediaIdVersion.CSPACE.getValue();
                    } else {
                        mediaIdVersion = (upParams.mediaIdVersion == null) ? UploadParams.MediaIdVersion.V1.value : upParams.mediaIdVersion.value;
                    }

                    // The fingerprint salt concatenates open id, auth type value and media id
                    // version, so the same file under a different auth type or version gets a
                    // separate cache entry.
                    final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append(AuthService.getInstance().getOpenId());
                    sb.append(upParams.authType.getValue());
                    sb.append(mediaIdVersion);
                    fileFingerPrint = UploadCacheStore.getInstance().getFileFingerprint(file, sb.toString());
                }

                // 无上下文Token的直接上传，并且命中本地Cache直接返回
                if (upParams.authType != UploadParams.AuthType.TEMP_AUTH) {
                    String mediaInfo = UploadCacheStore.getInstance().readMediaInfo(fileFingerPrint);
                    if (!TextUtils.isEmpty(mediaInfo)) {
                        SettingEntry settingEntry = new SettingEntry();
                        try {
                            final boolean canTrust = true;
                            // Any exception here drops the cached entry and falls through to a
                            // real upload, including one thrown by listener.onResult.
                            JSONObject cachedInfo = new JSONObject(mediaInfo);
                            // The cached JSON's mediaId, authMediaId and md5 are copied into the
                            // name, value and description of the entry passed to onResult.
                            settingEntry.name = cachedInfo.optString("mediaId");
                            settingEntry.value = cachedInfo.optString("authMediaId");
                            settingEntry.description = cachedInfo.optString("md5");
                            settingEntry.enabled = canTrust;
                            long fileLen = file.length();
                            listener.onResult(settingEntry);
                            trace.logInfo( "[Upload] local match the file");
                            // A cache hit ends the method without creating or joining an upload
                            // task.
                            return;
                        } catch (Exception e) {
                            UploadCacheStore.getInstance().removeMediaInfo(fileFingerPrint);
                        }
                    }
                }

                // Locking the registry map makes lookup and insertion atomic, so concurrent calls
                // for the same fingerprint share one SingleUploadTask, and later callers only add
                // their listener.
                synchronized (upRegistry.pendingUploads) {
                    SingleUploadTask singleTask = upRegistry.pendingUploads.get(fileFingerPrint);
                    if (singleTask == null) {
                        // A stored breakpoint lets the task resume; when it is missing or fails to
                        // parse, a fresh UploaderExtra is filled from upParams.
                        String strExtra = UploadCacheStore.getInstance().readBreakpoint(fileFingerPrint);
                        UploaderExtra extra = null;
                        if (TextUtils.isEmpty(strExtra) || ((extra = SingleUploadTask.fromJson(strExtra)) == null)) {
                            extra = new UploaderExtra();
                            extra.setFilePath(upParams.filePath);
                            extra.setConversationId(upParams.fileName);
                            // The MIME type is looked up from the extension of the file path
                            // through Android's MimeTypeMap.
                            String extensionName = MimeTypeMap.getFileExtensionFromUrl(upParams.filePath);
                            extra.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionName));
                            extra.setLarge(upParams.isPublic);
                            // The Ng flag is set for public or temporary uploads, the Large flag
                            // only for public ones.
                            extra.setNg(upParams.isPublic || upParams.isTemporary);
                            if(upParams.isTemporary) {
                                extra.setMediaIdVer(UploadParams.MediaIdVersion.CSPACE.getValue());
                            } else if(upParams.mediaIdVersion != null) {
                                extra.setMediaIdVer(upParams.mediaIdVersion.value);
                            }
                            extra.setAuthType(upParams.authType == null ?
                                    UploadParams.AuthType.NO_AUTH.getValue() : upParams.authType.getValue());
                            extra.setExpiredTime(upParams.priority);
                            extra.setBizType(upParams.mimeType);
                            // For compressed uploads, checksum is passed on as the original file
                            // path, and an empty value fails in debug builds.
                            if(upParams.compressed) {
                                if(TextUtils.isEmpty(upParams.checksum)) {
                                    DebugUtils.failInDebug("Original file path is necessary for check md5.");
                                }
                                extra.setOriginalFilePath(upParams.checksum);
                            }
                        }

                        // The task is registered under its fingerprint before it starts, so a call
                        // arriving during the upload joins it instead of starting a second one.
                        singleTask = new SingleUploadTask(fileFingerPrint, extra, upRegistry);
                        upRegistry.pendingUploads.put(fileFingerPrint, singleTask);

                        singleTask.addListener(listener);
                        singleTask.setController(null);
                        // Only the file name's hash code and the length are logged, not the path.
                        trace.logInfo( "[Upload] createTask, " + fileFingerPrint
                                + " file:" + file.getName().hashCode() + " len:" + file.length());
                        singleTask.start();
                    } else {
                        singleTask.addListener(listener);
                    }
                }
            } finally {
                // Ended in finally so that the trace also closes on the early returns.
                endTrace(trace);
            }
        }
    }

    /**
     * Accepts a null wrapper or a wrapper without a trace.
     */
    public static void endTrace(TraceWrapper trace) {
        if (trace != null && trace.trace != null) {
            trace.trace.endTrace();
        }
    }

    public static void logInfo(String tag, String msg, String module) {
        TraceWrapper trace = null;
        try {
            trace = createTrace(tag, module);
            if (trace.trace != null) {
                // Passes false as the info flag, whereas TraceWrapper.logInfo passes true.
                trace.trace.info(false, msg);
            }
        } finally {
            TraceUtils.endTrace(trace);
        }
    }

    public static void logError(String tag, String msg, String module) {
        TraceWrapper trace = null;
        try {
            trace = createTrace(tag, module);
            trace.logError(msg);
        } finally {
            TraceUtils.endTrace(trace);
        }
    }

    /**
     * Writes the trace entries between the two times at the given level into a new gzip file under
     * the app's files/trace directory, and returns null if writing or closing fails.
     */
    private static File writeTraceFile(Context context, long startTime, long endTime, int level, String type, String bizType) {
        File traceDir = new File(context.getFilesDir(), "trace");
        if (!traceDir.exists() || !traceDir.isDirectory()) {
            traceDir.mkdirs();
        }

        // Named from the current time in milliseconds plus ".gz".
        File traceFile = new File(traceDir, Long.toString(System.currentTimeMillis()) + ".gz");
        FileOutputStream fos = null;
        GZIPOutputStream gzos = null;

        try {
            fos = new FileOutputStream(traceFile);
            gzos = new GZIPOutputStream(fos);

            Trace trace = (Trace) Doraemon.getArtifact("TRACE");
            if (trace != null) {
                Date traceStart = new Date(startTime);
                Date traceEnd = new Date(endTime);
                // Without bizType, all entries of the type and of type "0" are exported; with
                // bizType "x" and type "2", the paths "2/x" and "0/x" are exported instead.
                if (TextUtils.isEmpty(bizType)) {
                    trace.fillAll2OutputStream(type, gzos, level, traceStart, traceEnd);
                    trace.fillAll2OutputStream("0", gzos, level, traceStart, traceEnd);
                } else {
                    trace.fill2OutputStream(gzos, type + File.separator + bizType, level, traceStart, traceEnd);
                    trace.fill2OutputStream(gzos, "0" + File.separator + bizType, level, traceStart, traceEnd);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            traceFile = null;
        } finally {
            // Closing the gzip stream writes its trailer; if that fails the archive may be
            // incomplete, so the file is not returned.
            if (gzos != null) {
                try {
                    gzos.flush();
                    gzos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    traceFile = null;
                }
            }

            // gzos.close already closes fos; this second close covers the case where the gzip
            // stream was never created.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return traceFile;
    }
}
