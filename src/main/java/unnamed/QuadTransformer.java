/*
 * Maps quadrilateral corner points, stored as flat x,y pairs, from one picture to another that
 * differs in size and EXIF orientation, and also shifts them by a scroll offset. transformQuad
 * first rotates the points in source pixel space, then scales them into the target's dimensions.
 * Both methods return null for null or odd-length input, and transformQuad also does for any zero
 * dimension.
 */
package unnamed;

import android.graphics.Matrix;
import android.media.ExifInterface;

import com.alibaba.wukong.im.base.TraceUtil;

import java.util.Locale;

public final class QuadTransformer {

    public static float[] transformQuad(
            final float[] fromArrays,
            final int fromPicWidth, final int fromPicHeight,
            final int toPicWidth, final int toPicHeight,
            final int fromExifOri, final int toExifOri) {
        float[] retPoints = null;
        // Zero dimensions would divide by zero in the scale factors.
        if (fromArrays != null && fromArrays.length % 2 == 0
                && fromPicHeight != 0 && fromPicWidth != 0
                && toPicHeight != 0 && toPicWidth != 0) {

            retPoints = new float[fromArrays.length];
            // When both pictures are portrait or both landscape, each axis scales to its
            // counterpart: 1000×2000 to 500×1000 gives 0.5 and 0.5. Otherwise, including when
            // either picture is square, the target axes are swapped: 1000×2000 to 2000×1000 gives
            // 1000/1000 = 1 and 2000/2000 = 1.
            float scaleX;
            float scaleY;

            //缩放的逻辑
            if ((fromPicHeight - fromPicWidth) * (toPicHeight - toPicWidth) > 0) {
                // 原图与目标图同为横图或同为竖图
                // 则缩放倍数  = 目标宽高 / 原始宽高
                scaleX = toPicWidth / (float) fromPicWidth;
                scaleY = toPicHeight / (float) fromPicHeight;
            } else {
                // 原图与目标图方向不同（或存在宽高相等），宽高互换
                // 则缩放倍数 = 目标高 / 原始宽；目标宽 / 原始高
                scaleX = toPicHeight/ (float) fromPicWidth;
                scaleY = toPicWidth / (float) fromPicHeight;
            }


            //exif的角度换算
            int fromDegree = orientationToDegrees(fromExifOri);
            int toDegree = orientationToDegrees(toExifOri);
            int rotateDegree = toDegree - fromDegree;

            TraceUtil.infoOnce("QuadConverter", String.format(Locale.getDefault(), "get rotateDegree = %d", rotateDegree));

            // Degrees range from -270 to 270. Wrapping leaves only 0, 90, -90 or 180. For example,
            // 180 - (-90) = 270 becomes -90, and -180 becomes 180.
            if (rotateDegree > 180) {
                // rotate > 0 顺时间
                rotateDegree = rotateDegree - 360;
            } else if (rotateDegree <= -180) {
                // rotate < 0 逆时间
                rotateDegree = rotateDegree + 360;
            }

            /*
            需要先进行翻转再进行缩放
            翻转会导致宽高互换，翻转后需要平移
             */

            Matrix matrix = new Matrix();
            // setRotate replaces the identity matrix, and the later postScale applies after it, so
            // scaling acts on already rotated coordinates. A 180° turn pivots on the source
            // centre, using integer halves.
            if (rotateDegree == 180) {
                //围绕中点进行翻转
                matrix.setRotate(rotateDegree, fromPicWidth / 2, fromPicHeight / 2);
            } else if (rotateDegree == 90) {
                //顺时针旋转
                if (fromPicWidth <= fromPicHeight) {
                    //正常图片 : 顺时针旋转90° , 再平移(高 - 宽, 0)
                    matrix.setRotate(rotateDegree, fromPicWidth / 2, fromPicWidth / 2);
                    // For a portrait w×h picture, the pivot (w/2, w/2) sends (x, y) to (w - y, x),
                    // so x spans w - h to w, and adding h - w moves it into 0 to h. With
                    // 1000×2000, the point (0, 0) goes to (1000, 0) and then to (2000, 0). A
                    // landscape pivot of (h/2, h/2) already lands in 0 to h.
                    matrix.postTranslate(fromPicHeight - fromPicWidth, 0);
                } else if (fromPicWidth > fromPicHeight) {
                    //横图 : 顺时针旋转90° , 无需平移
                    matrix.setRotate(rotateDegree, fromPicHeight / 2, fromPicHeight / 2);
                }
            } else if (rotateDegree == -90) {
                //逆时针旋转
                if (fromPicWidth <= fromPicHeight) {
                    //正常图片 : 逆时针旋转90° , 无需平移
                    matrix.setRotate(rotateDegree, fromPicWidth / 2, fromPicWidth / 2);
                } else if (fromPicWidth > fromPicHeight) {
                    //横图 : 逆时针旋转90° , 再平移(0, 宽 - 高)
                    matrix.setRotate(rotateDegree, fromPicHeight / 2, fromPicHeight / 2);
                    // For a landscape picture, the pivot (h/2, h/2) sends (x, y) to (y, h - x), so
                    // y spans h - w to h, and adding w - h moves it into 0 to w. The portrait case
                    // lands in range without a shift.
                    matrix.postTranslate(0, fromPicWidth - fromPicHeight);
                }
            }

            //旋转之后再进行缩放
            matrix.postScale(scaleX, scaleY);

            //通过矩阵进行转换
            matrix.mapPoints(retPoints, 0, fromArrays, 0, fromArrays.length / 2);
        }

        return retPoints;
    }

    /**
     * Flip, transpose and unknown EXIF values count as 0°, so only the three pure rotations change
     * the transform.
     */
    private static int orientationToDegrees(int orientation) {
        int toDegree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                toDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                toDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                toDegree = -90;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                toDegree = 0;
                break;
        }
        return toDegree;
    }

    /**
     * 平移四边形
     */
    public static float[] offsetQuad(final float[] fromArrays, final int scrollX, final int scrollY) {

        // Returns a new array with (scrollX, scrollY) added to each point, so (10, 20) shifted by
        // (5, -3) becomes (15, 17).
        float[] retPoints = null;
        if (fromArrays != null && fromArrays.length % 2 == 0) {
            retPoints = new float[fromArrays.length];

            final int pointNum = fromArrays.length / 2;
            for (int i = 0; i < pointNum; i += 1) {
                float fromX = fromArrays[2 * i];
                float fromY = fromArrays[2 * i + 1];

                float toX = fromX + scrollX;
                float toY = fromY + scrollY;

                retPoints[2 * i] = toX;
                retPoints[2 * i + 1] = toY;
            }
        }
        return retPoints;
    }
}
