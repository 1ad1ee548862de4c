/*
 * Declares an image format whose header check accepts only animated WebP, and only on API level 17
 * or later. Header parsing is delegated to WebpFormat, and an IOException during parsing counts as
 * not WebP.
 */
package unnamed;

import android.os.Build;

import com.alibaba.youku.webp4pexode.WebpImageType;

import java.io.IOException;

public final class WebpCodecHolder
{
    public final static ImageFormat webp = new ImageFormat("WEBP", "WEBPD", new String[] { "WEBPD" }, new ImageFormat.HeaderChecker()
    {

        @Override
        public final boolean matchesHeader(byte[] header)
        {
            return isWebpHeader(header);
        }

    }, (char) 0);

    private static boolean isWebpHeader(byte[] header)
    {
        new WebpFormat();
        WebpImageType webpType = null;
        try
        {
            webpType = WebpFormat.parseImageType(header);
        }
        catch (IOException e)
        {
            webpType = WebpImageType.NONE_WEBP;
        }

        return Build.VERSION.SDK_INT >= 17 && WebpFormat.isAnimated(webpType);
    }
}
