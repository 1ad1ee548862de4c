/*
 * Turns a downward single-finger drag on a view into swipe progress and a dismiss decision, while
 * still delivering taps and long presses through a GestureDetector. Each onTouch call records the
 * view and reports drag offsets to the callback during a swipe. On release it either snaps back or
 * dismisses. Once a swipe starts, the detector is fed a cancel event so no click or long click
 * fires.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 监听 swipe 手势.
 */
public final class SwipeDismissListener implements View.OnTouchListener {

	/** 被观察的视图 */
	private View view;
	/** 视图被摞下的距离百分比阈值 */
	private float dismissFraction;
	/** 用来取消 {@link GestureDetector} 的假 {@link MotionEvent} */
	private MotionEvent cancelEvent;

	/** 判断手势是否为 swipe 的阈值 */
	private int touchSlop;

	/** 记录 down 事件 */
	private float downX, downY;

	/** 不接受手势事件 */
	public boolean cancelled;

	/** long press 事件是否已被报告 */
	private boolean longPressHandled;
	/** 正在 swipe */
	private boolean swiping;
	/** 检测 tap 和 long press */
	private GestureDetector gestureDetector = null;
	/** 监听 swipe 结果 */
	private SwipeCallback callback;

	public interface SwipeCallback {
		/**
		 * 响应 swipe 结果
		 */
		void onSwipe(float translationX, float translationY);

		/** 处理 swipe 且松手后的释放 */
		void onDismiss();

		/** @return 如果可以 swipe true */
		boolean canSwipe();
	}

	/**
	 * context 为 null 时不做任何初始化
	 */
	public SwipeDismissListener(final Context context,
			final SwipeCallback callback) {

		// With a null context, the detector and the cancel event stay null and touchSlop stays 0.
		// onTouch still runs but treats any downward move as a swipe.
		if (null == context) return;

		this.callback = callback;

		dismissFraction = .1f;
		// 手指移动超过该阈值才算 swipe
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0, 0, 0, 0,
                0, 0, 0);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				if (!SwipeDismissListener.this.cancelled && !swiping && view != null && view.isClickable()) {
					view.performClick();
				}
				return false;
			}

			@Override
			public void onLongPress(final MotionEvent e) {
				if (!SwipeDismissListener.this.cancelled && !swiping && view != null && view.isLongClickable()) {
					longPressHandled = view.performLongClick();
				}
			}
		});
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		view = v;
		final boolean multiTouch = event.getPointerCount() > 1;
		// Several pointers, or a callback that refuses the swipe, mark the gesture cancelled and
		// leave the event unconsumed. The flag stays set until reset runs.
		final boolean canSwipe = !multiTouch && (null == callback || callback.canSwipe());
		if (multiTouch || !canSwipe) {
			cancelled = true;
			return false;
		}

		boolean result = false;
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			reset();
			result = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				// 消费该滑动事件
				result = true;
				// 检测滑动是否超过滑动阈值
				final float deltaY = event.getRawY() - downY;
				// A release below a tenth of the view height snaps back by reporting offset 0,0.
				// For a 1000 px view, a release at 80 px snaps back and one at 150 px dismisses.
				if (deltaY < v.getHeight() * dismissFraction) {
					onDrag(0, 0);
				} else if (callback != null) { // 通知 owner
					callback.onDismiss();
				}
			}
			reset();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!cancelled) {
				float deltaY = event.getRawY() - downY;
				final float deltaX = event.getRawX() - downX;
				// A swipe starts once the finger has moved down past the touch slop, more down
				// than right, with no long press consumed. After that, every move is forwarded.
				if (swiping || (deltaY > touchSlop && deltaY > deltaX && !longPressHandled)) {
					swiping = true;
					result = true;
					onDrag(deltaX, deltaY);
				}
			}
			break;
		}
		// Feeding the cancel event instead makes the detector drop pending tap and long-press
		// detection.
		if (swiping) {
			event = cancelEvent;
		}
		if (gestureDetector != null) gestureDetector.onTouchEvent(event);
		return result;
	}

	private void reset() {
		cancelled = false;
		swiping = false;
		longPressHandled = false;
	}

	private void onDrag(final float translationX, final float translationY) {
		if (callback != null) callback.onSwipe(translationX, translationY);
	}

}
