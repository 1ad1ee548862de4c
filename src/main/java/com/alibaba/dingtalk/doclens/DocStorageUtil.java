/*
 * Hands out one file path per call in a doclens_temp folder under the app cache directory, named
 * by the current second plus a suffix for the file type, and deletes files in that folder older
 * than a day. The folder path and the naming counter are static and shared. Every method here is
 * static synchronized on the class, so the counter is read and updated under one lock.
 */
package com.alibaba.dingtalk.doclens;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.File;
import java.text.SimpleDateFormat;

import unnamed.FileUtil;
import unnamed.StringUtils3;

public final class DocStorageUtil {
    private static String tempDir = null;
    /**
     * Names are a 12-digit second-precision stamp plus a zone offset such as +0800, a sequence
     * number when the same second was already used, then the type suffix. SimpleDateFormat is used
     * only inside the synchronized methods here.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmmssZ");
    /**
     * lastTime holds the bare stamp last seen, and sameTimeCount how many extra names it has
     * produced. Three calls in one second give <stamp>_d.png, <stamp>_1_d.png and <stamp>_2_d.png,
     * and the first call in a new second resets the count to 0.
     */
    private static String lastTime = null;
    private static int sameTimeCount = 0;

    //file type
    public enum SaveFileType {
        SOURCE_IMAGE, //原图存储文件，参与校正计算
        CORRECT_DOC, //校正后的图片
        PDF
    }

    //根据类型返回存储文件
    public synchronized static File getSaveFile(SaveFileType fileType) {

        if (tempDir == null) {
            createTempDir();
        }

        String time = timeFormat.format(System.currentTimeMillis());
        if (time.equals(lastTime)) {
            sameTimeCount++;
            time = time + "_" + sameTimeCount;
        } else {
            lastTime = time;
            sameTimeCount = 0;
        }
        String filePostfix = "";

        switch (fileType) {
            case SOURCE_IMAGE:
                filePostfix = "_i.png";
                break;
            case CORRECT_DOC:
                filePostfix = "_d.png";
                break;
            case PDF:
                filePostfix = "_p.pdf";
                break;

            default:
                break;
        }
        String saveFilePath = StringUtils3.concat(tempDir, "/", time, filePostfix);

        return new File(saveFilePath);
    }//end getSaveFile

    public synchronized static void clearOldFiles() {
        if (tempDir == null) {
            createTempDir();
        }
        File tempDirFile = new File(tempDir);

        if (tempDirFile.exists() && tempDirFile.isDirectory()) {
            // The limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, compared with each file's
            // lastModified time.
            long timeMillis24PreDay = 24 * 60 * 60 * 1000;
            long currentMillis = System.currentTimeMillis();
            File[] tempFiles = tempDirFile.listFiles();

            for (int i = 0; i < tempFiles.length; i++) {
                long modifiedMillis = tempFiles[i].lastModified();
                if (currentMillis - modifiedMillis > timeMillis24PreDay) {
                    tempFiles[i].delete();
                }
            }

            // Clearing tempDir makes the next call run createTempDir again, which remakes the
            // folder if it is gone.
            tempDir = null;
        }
    }//end clearOldFiles

    private synchronized static void createTempDir() {
        File dir = FileUtil.getCacheDirectory(Doraemon.getContext());
        if (dir != null && dir.exists()) {
            tempDir = StringUtils3.concat(dir.getPath(), "/", "doclens_temp");

            File tempFile = new File(tempDir);
            if (!tempFile.exists()) {
                // mkdir makes only the last level, which works because the cache directory was
                // just checked to exist. A failure is only logged, and tempDir stays set.
                boolean suc = tempFile.mkdir();
                if (!suc) {
                    TraceUtil.infoOnce("DocStorageUtil", "create doc scan fold fail");
                }
            }
        }
    }//end createTempDir
}
