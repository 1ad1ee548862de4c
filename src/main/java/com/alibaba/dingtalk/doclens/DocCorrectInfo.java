package com.alibaba.dingtalk.doclens;

import com.alibaba.selrovel.photokit.picker.media.ImageItem;

/**
 * One scanned document: the source picture, the corner quad found on it and the corrected
 * picture made from it. As an image item its content is the corrected picture.
 */
public class DocCorrectInfo extends ImageItem {

    private String sourceImagePath;
    private float[] quad;
    private int orientation;
    private int sourceImageWidth;
    private int sourceImageHeight;

    /**
     * @param sourceImagePath 原图路径
     * @param correctDocPath  纠正后的图片路径
     * @param quad            float[8], the four corners on the source picture
     */
    public DocCorrectInfo(String sourceImagePath, String correctDocPath, float[] quad) {
        super(IMAGE, correctDocPath, correctDocPath, 0, System.currentTimeMillis());
        this.sourceImagePath = sourceImagePath;
        this.quad = quad;
    }

    public String getSourceImagePath() {
        return sourceImagePath;
    }

    public String getCorrectDocPath() {
        return getContentPath();
    }

    public void setCorrectDocPath(String correctDocPath) {
        setContentPath(correctDocPath);
        setThumbnailPath(correctDocPath);
    }

    public float[] getQuad() {
        return quad;
    }

    public void setQuad(float[] quad) {
        this.quad = quad;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSourceImageWidth() {
        return sourceImageWidth;
    }

    public void setSourceImageWidth(int sourceImageWidth) {
        this.sourceImageWidth = sourceImageWidth;
    }

    public int getSourceImageHeight() {
        return sourceImageHeight;
    }

    public void setSourceImageHeight(int sourceImageHeight) {
        this.sourceImageHeight = sourceImageHeight;
    }
}
