/*
 * Draws a dimmed mask around a movable, resizable crop box, with a 3x3 grid, a handle bitmap on
 * each corner and an optional size label, and lets touches resize it from a corner or drag it from
 * inside. Each move step is clamped to limitRect, and a non-negative aspectRatio ties the box's
 * height to its width. One static HandlerThread, shared by every instance, hides the size label
 * 500 ms after a gesture ends unless another gesture is in progress. New bounds come in through
 * the BackActionLayer.RectCallback and StickerMoveListener callbacks, which reset the ratio and
 * set both the box and its limit.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.BackActionLayer;
import unnamed.DensityUtils2;
import unnamed.ResourceIds;
import unnamed.StickerMoveListener;

public class CropImageView extends View implements BackActionLayer.RectCallback,
		StickerMoveListener {
	/**
	 * Gesture states are 1 (none), 2 (drag) and 3 (resize). mState is volatile because the handler
	 * thread reads it.
	 */
	static int STATE_NONE = 1;
	private final int hideDelay = 500;
	private final int initialOffset = 0;
	private CropActiveListener cropActiveListener;
	private Context context;
	private int activeCorner;

	public interface CropActiveListener {
		public void onCropActive();
	}

	/**
	 * Static, so it is created once by the first instance and shared by every instance.
	 */
	private static Handler loopHandler;
	private float lastX;
	private float lastY;
	private static int STATE_DRAG = 2;
	private static int STATE_RESIZE = 3;
	volatile int mState = STATE_NONE;
	private Bitmap rotateBitmap;

	private Rect bitmapBounds;

	/**
	 * Handle rectangles of 66x66, recomputed in draw so that each is centered on a corner of the
	 * box.
	 */
	private RectF cornerTopLeft;
	private RectF cornerTopRight;
	private RectF cornerBottomLeft;
	private RectF cornerBottomRight;

	/**
	 * Touch targets for the corners, each a handle inflated by 20 on every side. They are only
	 * updated in draw, so hit tests use the geometry from the last frame.
	 */
	private RectF hitTopLeft;
	private RectF hitTopRight;
	private RectF hitBottomLeft;
	private RectF hitBottomRight;

	private RectF maskTop = new RectF();
	private RectF maskLeft = new RectF();
	private RectF maskRight = new RectF();
	private RectF maskBottom = new RectF();
	private RectF cropRect = new RectF();
	/**
	 * Snapshot taken before each move step, so a step that breaks a rule can be undone.
	 */
	private RectF previousRect;
	private Paint maskPaint;

	private Paint linePaint;
	private Paint textPaint;
	private Paint fillPaint;

	/**
	 * Area the box may not leave. setCropRect sets it to the same rect as the box.
	 */
	private RectF limitRect = new RectF();
	/**
	 * A negative value means free resizing. Otherwise it is width divided by height during a
	 * corner resize.
	 */
	private float aspectRatio = -1F;
	/**
	 * Volatile because the handler thread clears it.
	 */
	volatile boolean showSize = false;
	private float textOffset = 50F;
	private float textSize = 10F;

	/**
	 * Once true, notifyCropActive does nothing more; no code in this class sets it back to false.
	 */
	public boolean callbackPending = false;
	Matrix scaleMatrix = new Matrix();

	public CropImageView(Context context) {
		super(context);
		previousRect = new RectF();
		bitmapBounds = new Rect();
		initView(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		previousRect = new RectF();
		bitmapBounds = new Rect();
		initView(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		previousRect = new RectF();
		bitmapBounds = new Rect();
		initView(context);
	}

	/**
	 * Each constructor allocates bitmapBounds before this runs, because it is filled here.
	 */
	private void initView(Context context) {
		if (loopHandler == null) {
			loopHandler = createLoopHandler();
		}

		this.context = context;

		textSize = DensityUtils2.dpToPx(context, 13);
		textOffset = DensityUtils2.dpToPx(context, 18);

		maskPaint = new Paint();
		// A translucent black for the area outside the box.
		int maskColor = Color.parseColor("#B0000000");
		maskPaint.setColor(maskColor);

		rotateBitmap = BitmapFactory.decodeResource(context.getResources(),
				ResourceIds.drawable.aliwx_photo_deal_crop_rotate);

		// The whole bitmap is used as the source rect when it is drawn into each corner handle.
		bitmapBounds.set(0, 0, rotateBitmap.getWidth(),
				rotateBitmap.getHeight());

		// The 66-unit handle size matches the 66-unit minimum width and height that onTouchEvent
		// enforces.
		cornerTopLeft = new RectF(0.0F, 0.0F, 66.0F, 66.0F);
		cornerTopRight = new RectF(cornerTopLeft);
		cornerBottomLeft = new RectF(cornerTopLeft);
		cornerBottomRight = new RectF(cornerTopLeft);

		hitTopLeft = new RectF(cornerTopLeft);
		hitTopRight = new RectF(cornerTopLeft);
		hitBottomLeft = new RectF(cornerTopLeft);
		hitBottomRight = new RectF(cornerTopLeft);

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setColor(Color.TRANSPARENT);
	}

	private static Handler createLoopHandler() {
		HandlerThread thread = new HandlerThread("CropImageView");
		thread.start();
		// The handler runs on the background thread, so the view is redrawn with postInvalidate
		// rather than invalidate.
		return new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// hide the size label of the view in msg.obj once no gesture is active
				if (msg.what == 0 && msg.obj instanceof CropImageView) {
					CropImageView view = (CropImageView) msg.obj;
					// The label stays visible if a new gesture began within the delay.
					if (view.mState == STATE_NONE) {
						view.showSize = false;
						view.postInvalidate();
					}
				}
			}
		};
	}

	@Override
	protected void onDetachedFromWindow() {
		// The handler is shared, so only this instance's pending hide is removed here and the
		// thread keeps running for the other instances.
		if (loopHandler != null) {
			loopHandler.removeMessages(0, this);
			showSize = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Box and limit start out equal, so the box first fills the whole allowed area. For example,
	 * rect (10,20,310,420) gives width 300, dx = (300 - 300) / 2 = 0, and the box is unchanged.
	 */
	public void setCropRect(RectF rect) {
		limitRect.set(rect);
		cropRect.set(rect);
		// grow the box around its center; a factor of 1.0 keeps its size
		RectF box = cropRect;
		float width = box.width();
		float height = box.height();
		float dx = (1.0F * width - width) / 2.0F;
		float dy = (1.0F * height - height) / 2.0F;
		box.left -= dx;
		box.top -= dy;
		box.right = dx + box.right;
		box.bottom += dy;
		invalidate();
	}

	/**
	 * Any ratio set through setRatio is discarded, so new bounds from the callbacks always start
	 * in free-resize mode.
	 */
	public final void setRatioCropRect(RectF rect) {
		aspectRatio = -1F;
		setCropRect(rect);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Skips drawing until the view has a size.
		if (w <= 0 || h <= 0)
			return;

		// Top and bottom masks span the full width. Left and right cover only the box's vertical
		// span, so the four masks never overlap.
		maskTop.set(0.0F, 0.0F, w, cropRect.top);
		maskLeft.set(0.0F, cropRect.top, cropRect.left, cropRect.bottom);
		maskRight.set(cropRect.right, cropRect.top, w, cropRect.bottom);
		maskBottom.set(0.0F, cropRect.bottom, w, h);

		canvas.drawRect(maskTop, maskPaint);
		canvas.drawRect(maskLeft, maskPaint);
		canvas.drawRect(maskRight, maskPaint);
		canvas.drawRect(maskBottom, maskPaint);
		// Each handle extends 33 past the corner on every side, giving 66x66.
		cornerTopLeft.set(cropRect.left - 33f, cropRect.top - 33f,
				cropRect.left + 33f, cropRect.top + 33f);
		cornerTopRight.set(cropRect.right - 33f, cropRect.top - 33f,
				cropRect.right + 33f, cropRect.top + 33f);

		cornerBottomLeft.set(cropRect.left - 33f, cropRect.bottom - 33f,
				cropRect.left + 33f, cropRect.bottom + 33f);
		cornerBottomRight.set(cropRect.right - 33f, cropRect.bottom - 33f,
				cropRect.right + 33f, cropRect.bottom + 33f);

		// Refreshed on every frame, so touch hit tests follow the box.
		inflateHitRect(hitTopLeft, cornerTopLeft);
		inflateHitRect(hitTopRight, cornerTopRight);
		inflateHitRect(hitBottomLeft, cornerBottomLeft);
		inflateHitRect(hitBottomRight, cornerBottomRight);

		linePaint.setStyle(Paint.Style.STROKE);

		// Draws the box edges plus inner lines at one third and two thirds. For example, height
		// 300 gives hh 100 and lines at top, top+100, top+200 and bottom.
		float hh = cropRect.height() / 3f;

		canvas.drawLine(cropRect.left, cropRect.top, cropRect.right,
				cropRect.top, linePaint);
		canvas.drawLine(cropRect.left, cropRect.top + hh, cropRect.right,
				cropRect.top + hh, linePaint);
		canvas.drawLine(cropRect.left, cropRect.top + 2.0F * hh, cropRect.right,
				cropRect.top + 2.0F * hh, linePaint);
		canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.right,
				cropRect.bottom, linePaint);

		float ww = cropRect.width() / 3f;

		canvas.drawLine(cropRect.left, cropRect.top, cropRect.left,
				cropRect.bottom, linePaint);
		canvas.drawLine(cropRect.left + ww, cropRect.top, cropRect.left + ww,
				cropRect.bottom, linePaint);
		canvas.drawLine(cropRect.left + 2.0F * ww, cropRect.top,
				cropRect.left + 2.0F * ww, cropRect.bottom, linePaint);
		canvas.drawLine(cropRect.right, cropRect.top, cropRect.right,
				cropRect.bottom, linePaint);

		// Rounded size, e.g. 299.6 x 200.4 gives "300x200", drawn centered textOffset below the
		// box.
		if (showSize) {
			String size = Math.round(cropRect.width()) + "x"
					+ Math.round(cropRect.height());
			canvas.drawText(size, cropRect.centerX(), cropRect.bottom
					+ textOffset, textPaint);
		}

		// Handles are drawn last, so they sit above the mask and the grid.
		canvas.drawBitmap(rotateBitmap, bitmapBounds, cornerTopLeft, null);
		canvas.drawBitmap(rotateBitmap, bitmapBounds, cornerTopRight, null);
		canvas.drawBitmap(rotateBitmap, bitmapBounds, cornerBottomLeft, null);
		canvas.drawBitmap(rotateBitmap, bitmapBounds, cornerBottomRight, null);

	}

	/**
	 * Inflating by 20 on each side turns a 66x66 handle into a 106x106 touch target.
	 */
	private static void inflateHitRect(RectF selectRect, RectF circleRect) {
		selectRect.set(circleRect.left - 20, circleRect.top - 20,
				circleRect.right + 20, circleRect.bottom + 20);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true when this view claims the gesture, so that it keeps receiving the move and
		// up events.
		boolean ret = super.onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int movingCorner = -1;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Set on every down, even one that lands outside the box.
			showSize = true;
			// Corners are tested before the interior, so a touch near a corner resizes instead of
			// dragging. Where hit areas overlap on a small box, the first match in the order TL,
			// TR, BL, BR wins.
			if (hitTopLeft.contains(x, y))
				movingCorner = 1;
			else if (hitTopRight.contains(x, y))
				movingCorner = 2;
			else if (hitBottomLeft.contains(x, y))
				movingCorner = 3;
			else if (hitBottomRight.contains(x, y))
				movingCorner = 4;
			if (movingCorner > 0) {
				ret = true;
				activeCorner = movingCorner;
				mState = STATE_RESIZE;
				notifyCropActive();
			} else if (cropRect.contains(x, y)) {
				ret = true;
				mState = STATE_DRAG;
				notifyCropActive();
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mState == STATE_RESIZE) {
				// Saved before the edges move, so both modes can revert this step.
				previousRect.set(cropRect);
				switch (activeCorner) {
				case 1:
					cropRect.left = x;
					cropRect.top = y;
					break;
				case 2:
					cropRect.right = x;
					cropRect.top = y;
					break;
				case 3:
					cropRect.left = x;
					cropRect.bottom = y;
					break;
				case 4:
					cropRect.right = x;
					cropRect.bottom = y;
					break;
				default:
					break;
				}
				// Free mode reverts width and height separately, then clamps each edge to the
				// limit. For example, with left 100 and right 200, dragging the top-left corner to
				// x=150 gives width 50 < 66, so left returns to 100.
				if (aspectRatio < 0.0F) {
					if (cropRect.width() < 66F) {
						cropRect.left = previousRect.left;
						cropRect.right = previousRect.right;
					}
					if (cropRect.height() < 66F) {
						cropRect.top = previousRect.top;
						cropRect.bottom = previousRect.bottom;
					}
					if (cropRect.left < limitRect.left)
						cropRect.left = limitRect.left;
					if (cropRect.right > limitRect.right)
						cropRect.right = limitRect.right;
					if (cropRect.top < limitRect.top)
						cropRect.top = limitRect.top;
					if (cropRect.bottom > limitRect.bottom)
						cropRect.bottom = limitRect.bottom;
					invalidate();
				} else {
					// Top corners recompute bottom from top, and bottom corners recompute top from
					// bottom. For example, ratio 1.5 and width 300 give a height of 200.
					switch (activeCorner) {
					case 1:
					case 2:
						cropRect.bottom = cropRect.top
								+ (cropRect.right - cropRect.left) / aspectRatio;
						break;
					case 3:
					case 4:
						cropRect.top = cropRect.bottom
								- (cropRect.right - cropRect.left) / aspectRatio;
						break;
					default:
						break;
					}
					// Unlike free mode, any violation here reverts the whole step to previousRect.
					if (cropRect.left < limitRect.left
							|| cropRect.right > limitRect.right
							|| cropRect.top < limitRect.top
							|| cropRect.bottom > limitRect.bottom
							|| cropRect.width() < 66F
							|| cropRect.height() < 66F)
						cropRect.set(previousRect);
					invalidate();
				}
			} else if (mState == STATE_DRAG) {
				// The delta comes from the previous event's coordinates, which are stored after
				// every event, including the down.
				float dx = x - lastX;
				float dy = y - lastY;
				previousRect.set(cropRect);
				translateRect(cropRect, dx, dy);
				// Pushes the box back inside the limit, left then right and top then bottom. For
				// example, if the box's left edge reaches -15 against a limit of 0, it shifts by
				// +15. If the box is wider than the limit, the right-edge correction is applied
				// last and wins.
				float scrooldxLeft = limitRect.left - cropRect.left;
				if (scrooldxLeft > 0.0F)
					translateRect(cropRect, scrooldxLeft, 0.0F);
				float scrooldxRight = limitRect.right - cropRect.right;
				if (scrooldxRight < 0.0F)
					translateRect(cropRect, scrooldxRight, 0.0F);
				float scrooldyUp = limitRect.top - cropRect.top;
				if (scrooldyUp > 0.0F)
					translateRect(cropRect, 0.0F, scrooldyUp);
				float scrooldyDown = limitRect.bottom - cropRect.bottom;
				if (scrooldyDown < 0.0F)
					translateRect(cropRect, 0.0F, scrooldyDown);
				invalidate();
				notifyCropActive();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the gesture and queues the label hide. Passing this as obj lets
			// removeMessages(0, this) drop only this view's message.
			mState = STATE_NONE;
			if (loopHandler != null)
				loopHandler.sendMessageDelayed(loopHandler.obtainMessage(0, this), 500L);
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return ret;

	}

	/**
	 * Removes this view's pending hide so the label stays up during the gesture. After the first
	 * call, both the listener call and the removal are skipped, so later gestures rely on the
	 * mState check in the handler.
	 */
	private void notifyCropActive() {
		if (!callbackPending) {
			callbackPending = true;
			if (loopHandler != null)
				loopHandler.removeMessages(0, this);
			if (cropActiveListener != null)
				cropActiveListener.onCropActive();
		}
	}

	private static final void translateRect(RectF rect, float dx, float dy) {
		rect.left += dx;
		rect.right += dx;
		rect.top += dy;
		rect.bottom += dy;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returns a copy, so callers cannot change the internal box.
	 */
	public RectF getCropRect() {
		return new RectF(cropRect);
	}

	public float getRatio() {
		return aspectRatio;
	}

	public void setRatio(float ratio) {
		aspectRatio = ratio;
	}

	/**
	 * The given rect becomes both limit and box, and the ratio returns to free.
	 */
	@Override
	public final void onCropChanged(RectF destRect) {
		setRatioCropRect(destRect);
	}

	/**
	 * Intentionally empty.
	 */
	@Override
	public final void onMove(float currentAngle, float currentNormalRectF2scaleRectF){
		
	}
	
	
	@Override
	public final void onBoundsChanged(RectF destRect) {
		// Scales destRect in place, changing the caller's rect. For example, 1000x800 shrinks
		// about its center to about 900.7x720.6, a margin of about 49.6 and 39.7 on each side.
		scaleMatrix.reset();
		scaleMatrix.postScale(0.90071994F, 0.90071994F,
				destRect.centerX(), destRect.centerY());
		scaleMatrix.mapRect(destRect);
		setRatioCropRect(destRect);
	}

	public void setmCropActiveListener(
			CropActiveListener mCropActiveListener) {
		cropActiveListener = mCropActiveListener;
	}
	
	
}
