/*
 * Rewrites image URLs on a fixed set of media hosts into sized, quality-reduced variants,
 * optionally asking for WebP, and memoizes the results. getImageUrl checks the URL's shape and
 * host. For optimized non-GIF images it then calls appendWebpParams, which snaps the width to a
 * step through nearestWidthStep and decides on the WebP suffix from the image's own dimensions.
 * Results are kept in a static concurrent map of about 100 entries shared by all callers. The
 * singleton instance reads the screen density when it is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageUrlUtils {

    private float density = 1.0f;

    /**
     * Sizes are listed in ascending order. nearestWidthStep's binary search depends on widthSteps
     * staying sorted, and getMinWidth reads its first entry.
     */
    private static int[] heightSteps = {24, 30, 40, 60, 64, 70, 80, 90, 100, 110, 120, 128, 160, 170, 230, 240, 250, 310, 430, 490, 640, 670};
    private static int[] widthSteps = {110, 150, 170, 220, 240, 290, 300, 450, 570, 580, 620, 720, 790, 1200};

    private static ImageUrlUtils instance = null;


    private static String jpgExtension = ".jpg";
    private static String webpSuffix = "_.webp";
    private static String gifExtension = ".gif";
    private static String dot = ".";

    /**
     * Thread-safe cache from key to rewritten URL. getImageUrl trims it back to 100 entries after
     * each insert.
     */
    private static final Map<String, String> urlCache = new ConcurrentHashMap<String, String>(100);
    /**
     * Density keeps its default of 1.0 if the window service or the display cannot be read; the
     * exception is only printed.
     */
    ImageUrlUtils() {
        if (1.0f == density) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            try {
                WindowManager wm = (WindowManager) Doraemon.getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                density = displayMetrics.density;
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public static synchronized ImageUrlUtils getInstance() {
        if (instance == null) {
            instance = new ImageUrlUtils();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match against four host names; null yields false.
     */
    public static boolean isMediaHost(String host) {
        return (host != null && (host.equals("static.media.example")
                || host.equals("down-cdn.media.example") || host.equals("down.media.example") || host.equals("i01.pic.example")));
    }

    /**
     * 返回宽度为原始宽度、高度固定为4096的尺寸限制
     *
     * @param originalWidth int, 原始宽度
     * @return ImageSize
     */
    public static ThumbnailSizes.ImageSize getSizeLimit(int originalWidth) {

        HelperRegistry.getInstance().getImageConfig();
        return new ThumbnailSizes.ImageSize(originalWidth, 4096);
    }

    /**
     * 最小的宽度档位
     */
    public static int getMinWidth() {
        return widthSteps[0];
    }

    /**
     * 二分查找最接近的宽度
     */
    public static int nearestWidthStep(int width, boolean findLargeStep) {
        // When the search finds no exact match, hi ends as the last index whose step is below
        // width, or -1 when width is under the smallest step. Example: width 500 ends with hi at
        // 450; findLargeStep true moves up to 570, while false keeps 450. Widths below 110 give
        // 110 and widths above 1200 give 1200 either way.
        final int initialLo = 0;
        final int initialHi = widthSteps.length - 1;
        int lo = initialLo;
        int hi = initialHi;
        int ret;
        while (lo <= hi) {
            final int mid = (lo + hi) / 2;
            if (width == widthSteps[mid]) {
                return widthSteps[mid];
            } else if (width < widthSteps[mid]) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        if (hi < initialLo) {
            ret = 0;
        } else {

            if (findLargeStep) {
                if (width > widthSteps[hi] && (hi + 1 <= initialHi)) {
                    ret = hi + 1;
                } else {
                    ret = hi;
                }
            } else {
                if (width < widthSteps[hi] && (hi - 1 >= initialLo)) {
                    ret = hi - 1;
                } else {
                    ret = hi;
                }
            }
        }
        return widthSteps[ret];
    }


    /**
     * 在URL后拼接尺寸、质量参数和.jpg后缀，条件满足时再拼接webp后缀
     */
    private static DDStringBuilder appendWebpParams(DDStringBuilder dest, String imageUrl, int width, int height) {
        if (dest == null || TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        // Only the width is snapped to a step; the requested height is used as is. Example: 500 by
        // 300 appends _570x300q80g.jpg.
        int stepWidth = nearestWidthStep(width, true);

        int stepHeight = height;

        dest.append("_");
        dest.append(stepWidth);
        dest.append("x");
        dest.append(stepHeight);
        dest.append("q80").append("g");
        dest.append(jpgExtension);

        /** 用MediaId取得原图宽高 */
        RectF displayRect = null;
        int imageHeight = 0;
        try {
            // Any failure in this block leaves displayRect null, so the WebP suffix is then
            // appended without the height check.
            MediaId mediaId = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(imageUrl));
            int imageWidth = mediaId.getWidth();
            imageHeight = mediaId.getHeight();

            /** mapRect计算出映射后的宽高 */
            RectF originalRect = new RectF(0f, 0f, stepWidth, stepHeight);
            RectF targetRect = new RectF(0f, 0f, imageWidth, imageHeight);
            Matrix matrix = new Matrix();
            // Fits the original image inside the step box while keeping its aspect ratio. For a
            // 1000 by 4000 image in a 570 by 300 box the scale is min(0.57, 0.075) = 0.075, so the
            // mapped height is 300.
            matrix.setRectToRect(targetRect, originalRect, Matrix.ScaleToFit.CENTER);
            displayRect = new RectF();
            matrix.mapRect(displayRect, targetRect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without WebP support the URL keeps only the size, quality and .jpg parts.
        if (!WebpDecoder.isSupported()) return dest;

        if (displayRect != null) {
            // Takes the smaller of the original height and the fitted height, so a tall source
            // that fits the box still passes the 4096 limit.
            if (displayRect.height() < imageHeight) {
                imageHeight = (int) displayRect.height();
            }

            /** 高度不超过4096才给webp */
            if (imageHeight <= 4096) {
                dest.append(webpSuffix);
            }
        } else {
            dest.append(webpSuffix);
        }
       return dest;
    }

    public static String getImageUrl(final String srcUrl, int srcWidth, int srcHeight,
                                     final boolean optimize) {
        final String url;
        if(TextUtils.isEmpty(srcUrl)) {
            return null;
        }

        /** 先从缓存中查找，避免每次取都去拼接 */
        String newUrl = null;
        // The cache key is built from the URL, width, height and optimize.
        String key = StringUtils3.concat(srcUrl,String.valueOf(srcWidth), String.valueOf(srcHeight)) + (optimize ? "|o" : "|p");

        /**尝试获取result */
        if(!TextUtils.isEmpty(key) && !urlCache.isEmpty()) {
            newUrl = urlCache.get(key);
            if(TextUtils.isEmpty(newUrl)) { newUrl = null; }
        }

        if(TextUtils.isEmpty(newUrl)) {
            // 检测是否是可以支持
            String imageName = null;
            do {
                if (!TextUtils.isEmpty(srcUrl)) { // 计算图片名字

                    final String[] args = srcUrl.split("/");
                    if (args.length < 3 || (!args[0].equals("http:") && !args[0].equals("https:"))) {
                        break;
                    }

                    // 只处理指定域名下的图片
                    final boolean isMediaDomain = args != null && args.length >= 5 && ("down.media.example".equals(args[2]) && "ddmedia".equals(args[3]));
                    if (!isMediaDomain && !args[2].equals("static.media.example") && !args[2].equals("i01.pic.example")) {
                        break;
                    }

                    imageName = args[args.length - 1];
                    if (imageName.lastIndexOf(dot) < 0) { // 计算图片的名字
                        // 文件名字必须有后缀
                        imageName = null;
                        break;
                    }
                }
            } while (false);

            // Rejected URLs are returned unchanged and are not cached.
            if (TextUtils.isEmpty(imageName)) {
                // 不支持的图片地址，直接使用原地址
                return srcUrl;
            }

            /** 生成处理后的URL */
            url = srcUrl;
            HelperRegistry.getInstance().getImageConfig();

            DDStringBuilder dest = DDStringBuilderProxy.getDDStringBuilder().append(url);

            // For a GIF, or when optimize is false, nothing is appended, so the cached value
            // equals srcUrl.
            boolean isGif = imageName.toLowerCase().endsWith("gif");
            // 支持Webp
            if (optimize && !isGif) {
                HelperRegistry.getInstance().getImageConfig();
                dest = appendWebpParams(dest, url, srcWidth, srcHeight);
            }

            newUrl = dest.toString();

            // put url
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(newUrl)) {
                urlCache.put(key, newUrl);

                // 超过100条时移除一条
                if (urlCache.size() > 100) {
                    Map.Entry<String, String> entry = urlCache.entrySet().iterator().next();
                    urlCache.remove(entry.getKey());
                }
            }
        }
        return newUrl;
    }
}
