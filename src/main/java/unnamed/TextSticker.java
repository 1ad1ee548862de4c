/*
 * Lays out the lines of a text sticker and keeps its geometry in step with user drags. The
 * caller-supplied matrix, content and border rects, and the four handle rects must be set before
 * these methods run. move translates everything. scaleRotate turns a drag of the scale handle into
 * a scale and a rotation about the content center, resizing the axis-aligned content rect and
 * accumulating the angle separately. Each path ends in layoutText, which fits the text size to the
 * content rect and writes one horizontal baseline segment, path and string per line into the
 * shared TextPathLayer, along with the size, rotation and origin.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字贴片
 */
public final class TextSticker {
    
    public Paint textPaint;

    public Rect baseRect;

    public RectF contentRect;
    /**
     * 文字贴片区域
     */
    public RectF borderRect;
    public static Bitmap deleteIcon;
    public RectF deleteHandleRect;
    public static Bitmap rotateIcon;
    public RectF rotateHandleRect;
    public RectF scaleHandleRect;
    public RectF flipHandleRect;

    /**
     * 选中
     */
    public boolean selected = false;
    
    private Paint redPaint = new Paint();
    public Paint borderPaint = new Paint();
    private Paint greenPaint = new Paint();


    public Matrix matrix;

    /**
     * Reference scale that the minimum-size check in scaleRotate divides the content width by.
     */
    public float initialScale;

    /**
     * 旋转角度
     */
    public float rotation = 0f;
    
    public boolean locked = false;

    Path linePath = new Path();
    /**
     * 文字大小
     */
    private float textSize = 50;
    /**
     * 行距
     */
    private float lineSpacing = 5;

    private ArrayList<String> textLines = new ArrayList<String>();
    // 占位字符
    private ArrayList<String> defaultLines = new ArrayList<String>();
    
    private Matrix scaleMatrix = new Matrix();

    public RectF tmpRect = new RectF(0, 0, 100, 100);

    public RectF spareRect = new RectF(0, 0, 100, 100);

    public Matrix tmpMatrix = new Matrix();

    public float[] pointBuffer1 = new float[2];

    public float[] pointBuffer2 = new float[2];

    public float[] pointBuffer3 = new float[2];

    public float[] pointBuffer4 = new float[2];

    public Matrix invertMatrix = new Matrix();

    public RectF tempRect = new RectF();
    public TextPathLayer textItem;

    public TextSticker(Context context, TextPathLayer textAction) {
        this.textItem = textAction;

        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(6);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12, 12}, 0));
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);


        // Both icons live in static fields, so they are decoded once on the first construction and
        // then shared by every instance.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_photo_deal_sticker_delete);
        }

        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_photo_deal_sticker_rotate);
        }

        // This placeholder gives layoutText at least one line to lay out while no real lines are
        // set.
        defaultLines.add(context.getString(R.string.dt_photo_click_input));
    }

    /**
     * Grows the border by 25 on every side, so a 100-wide content rect gives a 150-wide border.
     */
    public final void expandBorder() {
        borderRect.left -= 25;
        borderRect.right += 25;
        borderRect.top -= 25;
        borderRect.bottom += 25;
    }

    /**
     * 组件平移 仅平移操作
     */
    public final void move(float dx, float dy) {
        // Translation only: size, text size and rotation are untouched, and layoutText then
        // rebuilds the segments at the new position.
        matrix.postTranslate(dx, dy);

        contentRect.offset(dx, dy);
        borderRect.offset(dx, dy);
        deleteHandleRect.offset(dx, dy);
        rotateHandleRect.offset(dx, dy);
        scaleHandleRect.offset(dx, dy);
        flipHandleRect.offset(dx, dy);

        layoutText();
    }


    /**
     * 缩放和旋转
     */
    public final void scaleRotate(float dx, float dy) {

            // dx and dy are the drag of the scale handle, and scale is the ratio of the handle's
            // distance from the content center after and before it. For example, a handle 100
            // right of center dragged by (100, 0) gives 200 / 100 = 2.
            float contentCenterX = contentRect.centerX();
            float contentCenterY = contentRect.centerY();
            float handleX = scaleHandleRect.centerX();
            float handleY = scaleHandleRect.centerY();

            float newHandleX = handleX + dx;
            float newHandleY = handleY + dy;

            float handleVecX = handleX - contentCenterX;
            float handleVecY = handleY - contentCenterY;
            float newVecX = newHandleX - contentCenterX;
            float newVecY = newHandleY - contentCenterY;
            float srcLen = (float) Math.sqrt(handleVecX * handleVecX + handleVecY * handleVecY);
            float curLen = (float) Math.sqrt(newVecX * newVecX + newVecY * newVecY);

            float scale = curLen / srcLen;

            // A shrink that would take the width divided by initialScale below 0.15 is rejected
            // before any state changes.
            if (contentRect.width() * scale / initialScale < 0.15f) {
                return;
            }

            // Text size and line spacing scale together, so their ratio is kept.
            textSize *= scale;
            lineSpacing *= scale;
            
        matrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());
            RectF content = contentRect;
            float width = contentRect.width();
            float height = contentRect.height();
            // The content rect grows by half the size change on each side with its center fixed:
            // width 100 at scale 1.5 gives widthDelta 25 and a width of 150.
            float widthDelta = (width * scale - width) / 2;
            float heightDelta = (height * scale - height) / 2;
 content.left -= widthDelta;
            content.top -= heightDelta;
            content.right += widthDelta;
            content.bottom += heightDelta;

            // The border and handles are rebuilt in unrotated positions. The rotate and scale
            // handles go to the bottom-right corner and the delete and flip handles to the
            // top-left, each with its top-left 35 left of and above that corner.
            borderRect.set(contentRect);

            expandBorder();

            rotateHandleRect.offsetTo(borderRect.right - 35, borderRect.bottom - 35);

            deleteHandleRect.offsetTo(borderRect.left - 35, borderRect.top - 35);

            scaleHandleRect.offsetTo(borderRect.right - 35, borderRect.bottom - 35);

            flipHandleRect.offsetTo(borderRect.left - 35, borderRect.top - 35);


            // Rounding can push cos slightly outside [-1, 1], where acos would return NaN, so it is
            // clamped into that range.
            double cos = (handleVecX * newVecX + handleVecY * newVecY) / (srcLen * curLen);

            cos = Math.max(-1.0, Math.min(1.0, cos));

            // acos gives only the size of the turn, from 0 to 180 degrees. For example, vector
            // (100, 0) dragged to (100, 100) gives cos 0.707, or 45 degrees; the cross product
            // 10000 is positive, so the angle is +45.
            float angle = (float) Math.toDegrees(Math.acos(cos));
            //cross product to determine the direction
            float direction = handleVecX * newVecY - newVecX * handleVecY > 0 ? 1 : -1;
            angle *= direction;

            // rotation is the running total; contentRect stays axis-aligned, and the turn is held
            // only in matrix and rotation.
            rotation += angle;
            matrix.postRotate(angle, contentRect.centerX(), contentRect.centerY());

            // The handles were just reset to unrotated spots, so they are turned by the total
            // rotation, not by this step's angle.
            rotateRect(scaleHandleRect, contentRect.centerX(), contentRect.centerY(), rotation);

            rotateRect(flipHandleRect, contentRect.centerX(), contentRect.centerY(), rotation);

            layoutText();
    }

    /**
     * Maps src scaled by 0.85714287 about its own center into dest and returns dest: a 140 by 70
     * rect becomes 120 by 60 with the same center.
     */
    public final RectF shrinkRect(RectF src, RectF dest) {
        scaleMatrix.reset();
        scaleMatrix.postScale(0.85714287f, 0.85714287f, src.centerX(), src.centerY());
        scaleMatrix.mapRect(dest, src);
        return dest;
    }


    /**
     * layout文字内容
     */
    public final void layoutText() {

        ArrayList<String> texts;
        // Real lines take precedence; the placeholder is laid out only while textLines is empty.
        if(textLines.isEmpty()) {
            texts = defaultLines;
        } else {
            texts = textLines;
        }

        // The three lists are rebuilt from scratch on each call and share indices, one entry per
        // line.
        textItem.paths.clear();
        textItem.texts.clear();
        textItem.segments.clear();

        int numOfTextLine = texts.size();

        if (numOfTextLine == 0) {
            return;
        }
        if (numOfTextLine > 0) {
            //度量保持比例
            float ratio = lineSpacing / textSize;
            // If n * textSize + (n - 1) * lineSpacing exceeds the content height, textSize is
            // solved to fit exactly at the same ratio. For example, height 100, 3 lines, size 50
            // and spacing 5 give ratio 0.1, size 100 / 3.2 = 31.25 and spacing 3.125, totalling
            // 100.
            if (textSize * numOfTextLine + lineSpacing * (numOfTextLine - 1) > contentRect.height()) {
                textSize = contentRect.height() / (numOfTextLine + numOfTextLine * ratio - ratio);
                lineSpacing = ratio *textSize ;
            }

            // Width is estimated as textSize per character of the longest line. With width 200 and
            // an 8-character line, 31.25 * 8 = 250 is too wide, so textSize becomes 25 while
            // lineSpacing stays unchanged. If every line is empty, maxLength is 0 and this step is
            // skipped.
            int maxLength = 0;
            for (String line : texts) {
                maxLength = Math.max(line.length(), maxLength);
            }

            if (textSize * maxLength > contentRect.width()) {
                textSize = contentRect.width() / maxLength;
            }

        }

        // These equal the content rect's left and right edges, so each segment spans its full
        // width.
        float left = contentRect.centerX() - contentRect.width() / 2.0f;
        float right = contentRect.centerX() + contentRect.width() / 2.0f;

        float topCenterY;
        float bottomCenterY;

        int topOfCenterLineNum;
        int bottomOfCenterLineNum;


        // The block is centered on a y that is textSize / 2 below the content center, and
        // consecutive lines are textSize + lineSpacing apart.
        float centerY = contentRect.centerY() + textSize / 2;

        // With an odd count the middle line sits at centerY, so n = 3 puts index 1 at centerY, 0
        // one pitch above and 2 one pitch below. With an even count the two central lines straddle
        // centerY by half a pitch, so n = 2 puts index 0 at centerY - pitch / 2 and 1 at centerY +
        // pitch / 2.
        if (numOfTextLine % 2 == 1) {
            topCenterY = centerY;
            bottomCenterY = centerY + textSize + lineSpacing;
            int centerLineNum = (numOfTextLine + 1) / 2;
            topOfCenterLineNum = centerLineNum - 1;
            bottomOfCenterLineNum = centerLineNum;
        } else {
            topCenterY = centerY - (textSize + lineSpacing) / 2.0f;
            bottomCenterY = centerY + (textSize + lineSpacing) / 2.0f;
            topOfCenterLineNum = numOfTextLine / 2 - 1;
            bottomOfCenterLineNum = numOfTextLine / 2;
        }


        // Lines are appended from the center outward, upward first, so for n = 3 the lists hold
        // indices 1, 0, 2 in that order rather than top to bottom.
        for (int i = topOfCenterLineNum; i >= 0; i--) {
            linePath.reset();
            float pointY = topCenterY + (textSize + lineSpacing) * (i - topOfCenterLineNum);
            linePath.moveTo(left, pointY);
            linePath.lineTo(right, pointY);

            textItem.addSegment(left, pointY, right, pointY);
            // A copy is stored because linePath is reset and reused for the next line.
            textItem.paths.add(new Path(linePath));
            textItem.texts.add(texts.get(i));

        }
        for (int i = bottomOfCenterLineNum; i < numOfTextLine; i++) {
            linePath.reset();
            float pointY = bottomCenterY + (textSize + lineSpacing) * (i - bottomOfCenterLineNum);
            linePath.moveTo(left, pointY);
            linePath.lineTo(right, pointY);

            textItem.addSegment(left, pointY, right, pointY);
            textItem.paths.add(new Path(linePath));
            textItem.texts.add(texts.get(i));

        }

        // The fitted size, the total rotation and the border center are handed to the layer
        // together with the segments.
        textItem.textSize = textSize;
        textItem.rotation = rotation;

        textItem.originX = borderRect.centerX();
        textItem.originY = borderRect.centerY();

    }

    /**
     * Moves the rect so its center turns by angle degrees around (centX, centY), keeping its size
     * and axis alignment. For example, center (110, 100) turned 90 degrees about (100, 100) moves
     * to (100, 110), which is clockwise on a y-down screen.
     */
    private static void rotateRect(RectF rect, float centX, float centY, float angle) {
        float dx = rect.centerX();
        float dy = rect.centerY();

        float rx = dx - centX;
        float ry = dy - centY;
        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));
        float dxnew = rx * cos + centX - ry * sin;
        float dynew = ry * cos + centY + rx * sin;

        float deltax = dxnew - dx;
        float deltay = dynew - dy;
        rect.offset(deltax, deltay);
    }

    /**
     * The lines are copied, so later changes to the caller's list do not affect the sticker until
     * setLines is called again.
     */
    public final void setLines(List<String> lines) {
        textLines.clear();
        textLines.addAll(lines);

        layoutText();
    }

    /**
     * Joins the real lines with newlines and drops the trailing one, so ["a", "b"] gives "a\nb".
     * An empty list gives an empty string, never the placeholder.
     */
    public final String getText() {
        StringBuilder sb = new StringBuilder();
        for (String line : textLines) {
            sb.append(line).append("\n");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


}
