/*
 * Turns text into a QR code bitmap: ZXing builds a module matrix, and each cell becomes one pixel
 * in one of two colours.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class QrCodeEncoder {
    /**
     * The requested width and height; QRCodeWriter never returns a smaller matrix, so the bitmap
     * is at least 400 by 400 pixels.
     */
    private static final int SIZE = 400;

    /**
     * The text as a QR code bitmap, modules in the foreground colour on the background colour.
     */
    public static Bitmap encode(String text, int foreground, int background) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone leaves more of the square to the code than ZXing's wider default
        // margin.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: cell (x, y) lands at y * width + x, which is how createBitmap
                // reads the array when the stride equals the width.
                pixels[y * width + x] = matrix.get(x, y) ? foreground : background;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
