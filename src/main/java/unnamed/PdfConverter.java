/*
 * Builds a PDF with one page per readable corrected document image and writes it to the given
 * path. Each image is decoded, scaled to a fixed 1080-unit page width with its aspect ratio kept,
 * and drawn onto its own page. Null entries, failed decodes and out-of-memory decodes are skipped.
 * The result is true only when writing the file succeeded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class PdfConverter {

    private static final String TAG_TRACE = "PDFConverter";

    /**
     * PdfDocument exists only from API 19 (KitKat), and ImagePickerDialog checks this before
     * offering a PDF choice.
     */
    public static boolean isPdfSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public static boolean convertToPdf(List<DocCorrectInfo> correctInfos, String outPdfPath) {


        boolean isSuccess = false;
        if (!isPdfSupported()) {
            return isSuccess;
        }

        // A null or empty list returns false before any document is created.
        if (correctInfos == null || correctInfos.isEmpty()) {
            return isSuccess;
        }

        final PdfDocument pdfDocument = new PdfDocument();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        // The counter rises only when a page is actually added, so skipped images leave no gaps in
        // the page numbers.
        int pageNum = 0;

        //保存基准图片整合到pdf文件中
        for (DocCorrectInfo correctInfo : correctInfos) {
            if (correctInfo == null) {
                continue;
            }

            Bitmap bitmap = null;
            try {
                bitmap = BitmapsFactory.decodeFile(correctInfo.getCorrectDocPath(), null);
                if (bitmap == null) {
                    continue;
                }

                //图片页宽
                final int MAX_PAGE_WIDTH = 1080;
                // 计算页面长度，等比例进行压缩
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                final Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                // Height follows the width ratio, and the cast truncates any fraction. For
                // example, a 2000×3000 bitmap gives 1080 × 3000 / 2000 = 1620.
                int pageHeight = (int) (MAX_PAGE_WIDTH * (float) bitmapHeight / bitmapWidth);
                final Rect dest = new Rect(0, 0, MAX_PAGE_WIDTH, pageHeight);

                TraceUtil.infoOnce(TAG_TRACE, String.format(Locale.getDefault(), "create pdf page num : %d ,height : %d", pageNum, pageHeight));

                // crate a page description
                final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(MAX_PAGE_WIDTH, pageHeight, pageNum++).create();
                final PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                final Canvas canvas = page.getCanvas();

                // Drawing the full source rect into dest scales the bitmap to fill the page, and
                // the paint's filtering and dithering smooth that scaling.
                canvas.drawBitmap(bitmap, src, dest, paint);
                pdfDocument.finishPage(page);

            } catch (IOException ioE) {
                // A failed decode or an OutOfMemoryError skips only this image, and the loop
                // continues with the next.
                TraceUtil.infoOnce(TAG_TRACE, StringUtils3.concat("decode bitmap fail", ioE.getMessage()));
            } catch (OutOfMemoryError err) {
                TraceUtil.infoOnce(TAG_TRACE, StringUtils3.concat("decode bitmap oom ", err.getMessage()));
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPdfPath);
            pdfDocument.writeTo(out);
            out.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // the stream a second time.
            out = null;
            isSuccess = true;
        } catch (IOException e) {
            TraceUtil.infoOnce(TAG_TRACE, StringUtils3.concat("write pdf document to file fail ", e.getMessage()));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already reported by the write failure above
                }
            }
        }

        // close the document
        pdfDocument.close();

        // The document is closed whether or not writing succeeded, since write failures are caught
        // above.
        return isSuccess;
    }
}
