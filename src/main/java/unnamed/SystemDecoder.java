/*
 * Decodes bitmaps directly with the platform BitmapFactory, without any intermediate copy.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.InputStream;

import javax.annotation.concurrent.ThreadSafe;

/**
 *
 * 默认的解码器，仅仅调用系统的BitmapFactory提供的解码方法
 */
 @ThreadSafe
 @TargetApi(Build.VERSION_CODES.KITKAT)
public final class SystemDecoder extends TranscodingBitmapDecoder  {


    @Override final Bitmap decodeByteArray(byte[] data, int length, BitmapFactory.Options opts) {
        // A positive length is capped at the array size, and zero or a negative value means the
        // whole array. Example: length 5000 on 4096 bytes decodes 4096.
        return BitmapFactory.decodeByteArray(data, 0, length > 0 ? Math.min(length, data.length) : data.length, opts);
    }


    @Override
    final Bitmap decodeStream(InputStream is, BitmapFactory.Options opts) {
        return BitmapFactory.decodeStream(is, null, opts);
    }
}
