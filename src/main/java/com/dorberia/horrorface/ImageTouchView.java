package com.dorberia.horrorface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dorberia.horrorface.utils.PaintConstants;

import java.util.Stack;

// The overlay over the photo. With PaintConstants.SELECTOR.ERASE off, one finger drags it and two
// fingers scale it (KEEP_SCALE) and turn it (HAIR_TURN); with ERASE on, the finger clears its
// pixels. Erase strokes and flips can be undone and redone.
public class ImageTouchView extends ImageView {
	// Feather radius: the soft edge of an erase stroke, none at 0.
	public int f_r;
	private Bitmap overlay;
	private final Stack<Bitmap> undoStack = new Stack<Bitmap>();
	private final Stack<Bitmap> redoStack = new Stack<Bitmap>();
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, startDistance, startAngle;

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Takes the loaded picture as the editable overlay, which this view shows from now on.
	public void setPlaceholderImageBitmap(Bitmap bitmap) {
		undoStack.clear();
		redoStack.clear();
		show(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	public void setFlip(Bitmap bitmap) {
		remember(overlay);
		show(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	public void undo() {
		step(undoStack, redoStack);
	}

	public void redo() {
		step(redoStack, undoStack);
	}

	private void step(Stack<Bitmap> from, Stack<Bitmap> to) {
		if (from.isEmpty())
			return;
		to.push(overlay);
		show(from.pop());
	}

	private void remember(Bitmap bitmap) {
		undoStack.push(bitmap);
		redoStack.clear();
	}

	private void show(Bitmap bitmap) {
		overlay = bitmap;
		setImageBitmap(overlay);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (overlay == null)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (PaintConstants.SELECTOR.ERASE) {
				remember(overlay.copy(Bitmap.Config.ARGB_8888, true));
				erase(x, y, x, y);
			}
			savedMatrix.set(getImageMatrix());
			startX = x;
			startY = y;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			savedMatrix.set(getImageMatrix());
			startDistance = distance(event);
			startAngle = angle(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays drags on from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			savedMatrix.set(getImageMatrix());
			startX = event.getX(stays);
			startY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (PaintConstants.SELECTOR.ERASE) {
				erase(startX, startY, x, y);
				startX = x;
				startY = y;
				break;
			}
			Matrix matrix = new Matrix(savedMatrix);
			if (event.getPointerCount() == 1) {
				matrix.postTranslate(x - startX, y - startY);
			} else {
				float midX = (x + event.getX(1)) / 2, midY = (y + event.getY(1)) / 2;
				if (PaintConstants.SELECTOR.KEEP_SCALE) {
					float scale = distance(event) / startDistance;
					matrix.postScale(scale, scale, midX, midY);
				}
				if (PaintConstants.SELECTOR.HAIR_TURN)
					matrix.postRotate(angle(event) - startAngle, midX, midY);
			}
			setImageMatrix(matrix);
			break;
		}
		return true;
	}

	// Clears the overlay's pixels along the line, given in view coordinates.
	private void erase(float fromX, float fromY, float toX, float toY) {
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] points = { fromX, fromY, toX, toY };
		inverse.mapPoints(points);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(inverse.mapRadius(PaintConstants.ERASE_SIZE));
		if (f_r > 0)
			paint.setMaskFilter(new BlurMaskFilter(f_r, BlurMaskFilter.Blur.NORMAL));
		new Canvas(overlay).drawLine(points[0], points[1], points[2], points[3], paint);
		invalidate();
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
