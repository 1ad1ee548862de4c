package com.alibaba.dingtalk.doclens;

import android.text.TextUtils;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.File;
import java.util.Locale;

import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

/**
 * Callback that reruns correction from a stored DocCorrectInfo into a new CORRECT_DOC file.
 */
public final class DocLensLib$5 implements Callback {
        final DocLensLib lib;
        final DocCorrectInfo info;
        final Callback callback;


        public DocLensLib$5(final DocLensLib dl, final DocCorrectInfo docInfo, final Callback callback) {
            this.lib = dl;
            this.info = docInfo;
            this.callback = callback;
        }

        @Override public void onProgress(Object object, final int progress) {
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onProgress(null, progress);
                    }
                });
            }
        }

        @Override public void onSuccess(Object result) {
            ToastUtil.newThread("DocLensLib", 1, Priority.IMMEDIATE).start(new Runnable() {
                @Override public void run() {
                    // Each run gets a fresh time-stamped output path.
                    File correctFile = DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.CORRECT_DOC);
                    final File correctDocFile = correctFile;
                    final int ret;
                    final float[] srcQuad = info.getQuad();
                    final String srcPath = info.getSourceImagePath();
                    final int width = info.getSourceImageWidth();
                    final int height = info.getSourceImageHeight();

                    // No rotation is applied here; quad and sizes are used exactly as stored in
                    // info, which the correction path stores already upright. Failed checks give
                    // ret -1 without calling the native code.
                    if (srcQuad != null
                        && srcQuad.length == 8
                        && !DocLensLib.isEmptyQuad(srcQuad)
                        && srcPath != null
                        && !srcPath.isEmpty()
                        && !TextUtils.isEmpty(correctDocFile.getPath())
                        && width != 0
                        && height != 0) {
                        ret = lib.correctionByQuadUnChecked(srcQuad, srcPath, correctDocFile.getPath(), width, height);
                    } else {
                        ret = -1;
                    }

                    if (callback != null) {
                        UiHandler.getInstance().post(new Runnable() {
                            @Override public void run() {
                                // Only on success is info updated with the new path and passed
                                // back as the same object; on failure it keeps its previous
                                // corrected path.
                                if (ret == 0) {
                                    info.setCorrectDocPath(correctDocFile.getPath());
                                    callback.onSuccess(info);
                                } else {
                                    TraceUtil.infoOnce("DocLensLib", String.format("correctionByQuad fail, ret = %d", ret));
                                    callback.onException("-1", String.format(Locale.getDefault(), "correction fail %d ", ret));
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override public void onException(final String errorCode, final String reason) {
            TraceUtil.infoOnce("DocLensLib", StringUtils3.concat("correctionByQuad fail, exception : ", errorCode, ", msg : ", reason));
            if (this.callback != null) {
                UiHandler.getInstance().post(new Runnable() {
                    @Override public void run() {
                        callback.onException(errorCode, reason);
                    }
                });
            }
        }
    }
