/*
 * Tests whether a path names a regular file, and copies one file to another through an 8 KB
 * buffer.
 */
package com.youku.aliplayercore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the player core.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        // A null path, a missing path or a directory all give false.
        return path != null && new File(path).isFile();
    }

    /**
     * Copies the file src to dest; 0 on success, -1 on failure.
     */
    public static int copyTo(String dest, String src) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; each chunk of n bytes is
            // written as it is read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
