/*
 * Saves an image, given as a remote URL or a local path, into a folder and registers it with the
 * MediaStore. The result goes to a Callback as the saved path or as a string error code from
 * 100000 to 100004. query checks the URL and then, on a worker thread, opens the bytes through
 * openStream (image cache first, then local file) and detects the format. Still WebP is transcoded
 * to JPEG or PNG; other formats are copied unchanged through writeImageStream. buildFileName picks
 * a name that doesn't collide in the folder, and insertImageToGallery adds the written file to the
 * gallery.
 */
package com.alibaba.laiwang.photokit.impl;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.nativecode.WebpTranscoder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import unnamed.FileUtil;
import unnamed.FormatDetector;
import unnamed.ShowerService;
import unnamed.TraceLog;

public class MessageShowerImpl implements ShowerService {

    private Context context;

    private ImageMagician imageMagician;

    public MessageShowerImpl(Context context) {
        this.context = context;
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * 获取url对应的cache中的图片，没有缓存时按本地文件路径打开。
     */
    private InputStream openStream(String url) {
        InputStream inputStream = imageMagician.getImageCache(url);
        if (inputStream == null && url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    inputStream = new FileInputStream(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return inputStream;
    }

    /**
     * 保存图片到相册
     *
     * @param context 上下文
     * @param path    文件路径
     * @param type    文件类型
     * @return 是否保存成功
     */
    private static boolean insertImageToGallery(Context context, String path, String type) {
        try {
            // Anything other than gif or png, including bmp and webp, is registered as image/jpeg.
            // Every failure is caught and turned into false, and the callers ignore that result.
            String mimeType = "image/jpeg";
            if ("gif".equals(type)) {
                mimeType = "image/gif";
            } else if ("png".equals(type)) {
                mimeType = "image/png";
            }
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(MediaStore.Images.Media.DATA, path);
            localContentValues.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            localContentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            localContentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void query(final String url, final String filename, final Callback<String> callback) {
        // The empty-url check and its callback run on the caller's thread. Everything else,
        // including every other callback, runs on the worker thread.
        TraceLog.traceInfo("saveImage", "start save image path:" + TraceLog.getUrlSnippet(url));

        if (TextUtils.isEmpty(url)) {
            TraceLog.traceError("saveImage", "save fail cause empty url");
            CallbackUtils.onException(callback, "100001", "");
            return;
        }
        // Puts the task in a group named after ShowerService, with the group's concurrency set to
        // 1 and immediate priority.
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(ShowerService.class.getSimpleName());
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);

        thread.start(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                String filePath = url;
                // A remote url can't serve as the target, so the camera image path from FileUtil
                // is used instead; a local url stays as filePath. Generated file names are
                // appended to filePath with no separator added.
                if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
                    filePath = FileUtil.getCameraImagePath(context);
                    TraceLog.traceInfo("saveImage", "use default path:" + TraceLog.getUrlSnippet(filePath));
                }
                // An empty folder path gives 100002, and a stream that can't be opened gives
                // 100004.
                if (!TextUtils.isEmpty(filePath)) {
                    inputStream = openStream(url);
                    if (inputStream == null) {
                        TraceLog.traceError("saveImage", "save fail cause cache inputStream is null");
                        CallbackUtils.onException(callback, "100004", "");
                        return;
                    }
                } else {
                    CallbackUtils.onException(callback, "100002", "");
                    return;
                }
                try {
                    ImageFormat imageFormat = FormatDetector.detect(inputStream);
                    // 读取格式后文件流无法回退，需重新打开
                    if (inputStream instanceof FileInputStream) {
                        inputStream.close();
                        inputStream = openStream(url);
                        if (inputStream == null) {
                            TraceLog.traceError("saveImage", "save fail cause cache inputStream is null");
                            CallbackUtils.onException(callback, "100004", "");
                            return;
                        }
                    }

                    // Formats for which isWebp is true are transcoded. Lossy still images become
                    // JPEG, while lossless and alpha-bearing ones become PNG, which keeps the
                    // transparency. All other formats go to the else branch and keep their bytes.
                    if (ImageFormat.isWebp(imageFormat)) {
                        String fileSaveName = "";
                        String fileSaveType = "";
                        OutputStream outputStream = null;
                        try {
                            switch (imageFormat) {
                                case WEBP_SIMPLE:
                                case WEBP_EXTENDED:
                                    fileSaveType = "jpg";
                                    // buildFileName returns only the leaf name. For example,
                                    // filePath "dir/" with filename "a.webp" gives "dir/a.jpg", or
                                    // "dir/a(1).jpg" if that file already exists.
                                    fileSaveName = buildFileName(filePath, filename, fileSaveType);
                                    fileSaveName = filePath + fileSaveName;
                                    outputStream = new FileOutputStream(new File(fileSaveName));
                                    WebpTranscoder.transcodeWebpToJpeg(inputStream, outputStream);
                                    break;

                                case WEBP_LOSSLESS:
                                case WEBP_EXTENDED_WITH_ALPHA:
                                    fileSaveType = "png";
                                    fileSaveName = buildFileName(filePath, filename, fileSaveType);
                                    fileSaveName = filePath + fileSaveName;
                                    outputStream = new FileOutputStream(new File(fileSaveName));
                                    WebpTranscoder.transcodeWebpToPng(inputStream, outputStream);
                                    break;
                            }
                            TraceLog.traceInfo("saveImage", "Webp save 2->" + TraceLog.getUrlSnippet(fileSaveName));
                            insertImageToGallery(context, fileSaveName, fileSaveType);
                            CallbackUtils.onSuccess(callback, fileSaveName);
                        } catch (Exception e) {
                            TraceLog.traceError("saveImage", "save fail cause transcode and save webp exception error; imageFormat:" + imageFormat + "; message:" + e.getMessage());
                            CallbackUtils.onException(callback, "100000", "");
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed whatever the outcome. Errors while closing
                            // are only printed and don't change the callback already sent.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String fileSaveType = null;
                        // Maps the detected format to the written extension. Any format not listed
                        // leaves fileSaveType null, which writeImageStream rejects with 100003.
                        switch (imageFormat) {
                            case WEBP_SIMPLE:
                            case WEBP_LOSSLESS:
                            case WEBP_EXTENDED:
                            case WEBP_EXTENDED_WITH_ALPHA:
                            case WEBP_ANIMATED:     //动画webp的后缀名是webp
                                fileSaveType = "webp";
                                break;

                            case JPEG:
                                fileSaveType = "jpg";
                                break;

                            case PNG:
                                fileSaveType = "png";
                                break;
                            case GIF:
                                fileSaveType = "gif";
                                break;
                            case BMP:
                                fileSaveType = "bmp";
                                break;
                        }
                        writeImageStream(inputStream, fileSaveType, filePath, filename, callback);
                    }
                } catch (IOException e) {
                    // 无法识别格式时使用url中的后缀名
                    String fileSaveType = "";
                    if (!TextUtils.isEmpty(url)) {
                        // The dot must come after the last '/' and after the last platform
                        // separator, so a dot in a folder name isn't read as a suffix. For
                        // example, "dir/photo.png" gives "png", while "a.b/photo" gives an empty
                        // type and therefore 100003.
                        int pos = url.lastIndexOf(".");
                        if (pos > 0 && pos > url.lastIndexOf('/') && pos > url.lastIndexOf(File.separatorChar)) {
                            fileSaveType = url.substring(pos + 1);
                        }
                    }
                    writeImageStream(inputStream, fileSaveType, filePath, filename, callback);
                }
            }
        });
    }

    /**
     * With no original name, the result is a random UUID plus the suffix, with the dashes removed.
     * Otherwise the leaf name of oriName loses its last extension, and (1), (2) and so on are
     * added until filePath+name+suffix doesn't exist. For example, "cat.gif" with "cat.jpg"
     * already present and suffix jpg gives "cat(1).jpg".
     */
    private static String buildFileName(String filePath, String oriName, String fileSuffix) {
        String fileName;
        if (TextUtils.isEmpty(oriName)) {
            fileName = (UUID.randomUUID().toString() + "." + fileSuffix).replaceAll("-", "");
        } else {
            String baseName;
            String leafName = new File(oriName).getName();
            int lastIndexOf = leafName.lastIndexOf('.');
            baseName = lastIndexOf >= 0 ? leafName.substring(0, lastIndexOf) : leafName;

            int num = 0;
            String name = baseName;
            while (true) {
                File file = new File(filePath + name + "." + fileSuffix);
                if (!file.exists()) {
                    break;
                }
                name = baseName + "(" + ++num + ")";
            }
            fileName = name + "." + fileSuffix;
        }
        return fileName;
    }

    /**
     * An empty type gives 100003 and closes the stream. Otherwise the stream is copied in chunks
     * to inPath plus the built name. Success is the result of the last write, so a stream that
     * yields no bytes at all reports 100000.
     */
    private void writeImageStream(InputStream inputStream, String fileSaveType, String inPath, String inName, Callback<String> callback) {
        if (TextUtils.isEmpty(fileSaveType)) {
            TraceLog.traceError("saveImage", "save fail cause empty fileType");
            CallbackUtils.onException(callback, "100003", "");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        String fileName = buildFileName(inPath, inName, fileSaveType);
        byte[] data = null;
        try {
            String mSavePath = inPath + fileName;
            File saveFile = new File(mSavePath);
            //write the inputStream to the file
            boolean isSuccess = false;//state means write is failed or succeeded
            // read fills at most data.length bytes, and only byteCount of them are passed on, so a
            // reused pooled buffer never writes stale bytes from an earlier use.
            data = ByteArrayPool.getBuf(300 * 1024);
            while (true) {
                int byteCount = inputStream.read(data);
                if (byteCount == -1) {
                    break;
                }
                isSuccess = FileUtil.writeBytesToFile(data, byteCount, saveFile);
                if (!isSuccess) {
                    break;
                }
            }
            if (!isSuccess) {
                TraceLog.traceInfo("saveImage", "save fail -> " + TraceLog.getUrlSnippet(mSavePath));
                CallbackUtils.onException(callback, "100000", "");
            } else {
                TraceLog.traceInfo("saveImage", "save 2-> " + TraceLog.getUrlSnippet(mSavePath));
                insertImageToGallery(context, mSavePath, fileSaveType);
                CallbackUtils.onSuccess(callback, mSavePath);
            }
        } catch (Exception e) {
            TraceLog.traceError("saveImage", "save fail exp:" + e.getMessage());
            CallbackUtils.onException(callback, "100000", "");
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The buffer goes back to ByteArrayPool only after the copy loop has finished with it,
            // and it must not be touched once returned.
            if (data != null) {
                ByteArrayPool.returnBuf(data);
            }
        }
    }

}
