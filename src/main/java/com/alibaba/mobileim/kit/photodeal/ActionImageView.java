/*
 * Abstract ImageView base for a photo editor that fixes the editing mode numbers and the
 * operations a concrete subclass must supply: loading an image path, undo through back(), text
 * actions, cropping, rotating and producing output. Text, color-pick and size-pick callbacks also
 * arrive through the interfaces it implements. All three constructors chain down to the
 * three-argument form, so every route reaches the ImageView constructor, with a default style of 0
 * when none is given.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;

import java.util.Set;

import unnamed.BackActionLayer;
import unnamed.CropLayer;
import unnamed.LatchHolder;
import unnamed.RectProvider;
import unnamed.StickerMoveListener;
import unnamed.StickerScaleListener;
import unnamed.TextFilter;
import unnamed.TextOperationListener;
import unnamed.TextPathLayer;
import unnamed.TextSelectListener;

@SuppressLint({ "AppCompatCustomView", "NewApi" })
public abstract class ActionImageView extends android.widget.ImageView implements
		TextOperationListener, RectProvider, ColorPickBox.ColorPickListener,
		MasicSizePickBox.SizePickListener {
	// Modes are consecutive ints, from 0 (idle) to 5 (rotate), each one the previous plus one, so
	// inserting a mode shifts the value of every later mode.
	public final static int MODE_IDLE = 0;
	public final static int MODE_MARK = MODE_IDLE + 1;
	public final static int MODE_MASIC = MODE_MARK + 1;
	public final static int MODE_TEXT = MODE_MASIC + 1;
	public final static int MODE_CROP = MODE_TEXT + 1;
	public final static int MODE_ROTATE = MODE_CROP + 1;

	public ActionImageView(Context context) {
		this(context, null);
	}

	public ActionImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Public and mutable, starting at 0; nothing in this class updates it.
	public float mCurrentAngle = 0f;
	public float mWidth;
	public float mHeight;

	public abstract void setFinishWatcher(LatchHolder watcher);

	public abstract void setLinkedListOperateListner(NotifyLinkedList.OperateListener listener);

	public abstract void init(String path);

	public abstract String output();

	public abstract boolean isComplete();

	public abstract void setComplete(boolean isComplete);

	public abstract void setMode(int mode);

	public abstract void setmTextActionCacheQuery(TextFilter filter);

	public abstract void setmBackTextActionListener(TextSelectListener filter);

	public abstract void setmCropActionListener(StickerMoveListener listner);

	public abstract boolean back();

	public abstract void removeUnEditedTextActions(Set<TextPathLayer> selects);

	public abstract int getMode();

	public abstract void setCropIng(boolean isCropIng);

	public abstract void crop(RectF rect);

	public abstract void rotate(float angle, BackActionLayer.RectCallback provider,
			StickerScaleListener callback);

	public abstract RectF getCurrentCropRotateRectF(RectF src);

	public abstract int getActionsCount();

	public abstract RectF getRealCurrentRotateRectF();

	// The same factor that CropImageView.onBoundsChanged uses as a literal to shrink incoming
	// bounds about their center.
	public final static float cropScaleRate = 0.90071994F;

	// Inner (non-static) class, so each holder is tied to an ActionImageView instance. While
	// enabled is false, setCropAction clears the stored layer instead of replacing it.
	public final class CropActionHolder {
		CropLayer cropAction;
		public boolean enabled = true;

		public final void setCropAction(CropLayer cg) {
			if (!enabled) {
				cropAction = null;
			} else {
				cropAction = cg;
			}
		}

	}

}
