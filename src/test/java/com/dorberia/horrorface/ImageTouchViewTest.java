/*
 * Checks ImageTouchView through the editor. Each test launches with a red and a blue overlay, so
 * the view shows the blue one, then drives it with synthetic MotionEvents, seek bars, check boxes
 * and buttons. touch builds one event with any number of pointers, stroke and pinch chain events
 * into gestures, and asserts read bitmap pixels or map points through the view's image matrix.
 * PaintConstants selectors and ERASE_SIZE are static, so a value set in one test carries into the
 * next unless the editor's controls set it again.
 */
package com.dorberia.horrorface;

import static com.dorberia.horrorface.ImagePagerActivityTest.launchWithOverlay;
import static com.dorberia.horrorface.ImagePagerActivityTest.pixel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorberia.horrorface.utils.PaintConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The overlay's edits, run from the editor's own buttons, bars and touches.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTouchViewTest {

	@After
	public void tearDown() {
		// Reuses the other suite's teardown so that the image loader singleton is destroyed
		// between tests.
		new ImagePagerActivityTest().tearDown();
	}

	static void touch(ImageTouchView view, int action, float... xy) {
		// xy holds one x,y pair per pointer, and pointer i gets id i.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state are 0, and precision is 1; dispatchTouchEvent sends the
		// event through the view's normal dispatch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void stroke(ImageTouchView view, float fromX, float toX, float y) {
		// With erase on, DOWN saves an undo copy and clears a dot, MOVE clears the line to toX,
		// and UP falls outside the view's switch.
		touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		touch(view, MotionEvent.ACTION_MOVE, toX, y);
		touch(view, MotionEvent.ACTION_UP, toX, y);
	}

	// Fingers at (50,50) and (150,50) move the second to (50,250): twice as far apart, turned 90°.
	static float[] pinch(ImageTouchView view) {
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		// The pointer index in the action marks pointer 1 as the new finger; the view records a
		// start distance of 100 and an angle of 0.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 150, 50);
		// Distance is now 200 and the angle is atan2(200,0), 90°, so KEEP_SCALE gives scale 2 and
		// HAIR_TURN a 90° turn, both about the midpoint (50,150).
		touch(view, MotionEvent.ACTION_MOVE, 50, 50, 50, 250);
		// The drag re-bases on the remaining finger at (50,50), so the final UP leaves the matrix
		// as MOVE set it.
		touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 50, 250);
		touch(view, MotionEvent.ACTION_UP, 50, 50);
		float[] vector = { 1, 0 };
		// mapVectors ignores translation: (1,0) stays put if unchanged, becomes (2,0) when scaled,
		// and becomes (0,1) when turned 90°; rounding absorbs float error.
		view.getImageMatrix().mapVectors(vector);
		return new float[] { Math.round(vector[0]), Math.round(vector[1]) };
	}

	@Test
	public void eraseStrokeClearsUnderItAndUndoRedoStepThroughIt() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		((SeekBar) activity.findViewById(R.id.hardstroke)).setProgress(20);
		activity.findViewById(R.id.Erase).performClick();
		// The drag test shows the starting matrix is identity, so the 20-wide stroke clears y 40
		// to 60 from x 10 to 40, taking (25,55) but not (25,63).
		stroke(activity.back, 10, 40, 50);
		assertEquals(20, PaintConstants.ERASE_SIZE);
		assertEquals(0, Color.alpha(pixel(activity.back, 25, 55)));
		assertEquals(Color.BLUE, pixel(activity.back, 25, 63));

		// Undo shows the copy saved on DOWN and keeps the erased bitmap for redo, which brings it
		// back.
		activity.findViewById(R.id.imageButtonundo).performClick();
		assertEquals(Color.BLUE, pixel(activity.back, 25, 55));
		activity.findViewById(R.id.imageButtonredo).performClick();
		assertEquals(0, Color.alpha(pixel(activity.back, 25, 55)));
	}

	@Test
	public void featherBarSoftensTheStrokeEdge() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		((SeekBar) activity.findViewById(R.id.hardstroke)).setProgress(20);
		activity.findViewById(R.id.Erase).performClick();
		((SeekBar) activity.findViewById(R.id.featherstroke)).setProgress(10);
		// The blur softens the stroke's edge, so y 63, three pixels beyond the hard edge, is
		// partly transparent rather than solid blue.
		stroke(activity.back, 10, 40, 50);
		int alpha = Color.alpha(pixel(activity.back, 25, 63));
		assertTrue(alpha > 0 && alpha < 255);
	}

	@Test
	public void flipMirrorsOverlayAndUndoRestoresIt() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		// Mirroring puts overlay 1's blue left half on the right, so (10,10) turns white and
		// (90,10) turns blue.
		activity.findViewById(R.id.flip).performClick();
		assertEquals(Color.WHITE, pixel(activity.back, 10, 10));
		assertEquals(Color.BLUE, pixel(activity.back, 90, 10));
		// setFlip pushed the previous bitmap, so one undo restores it.
		activity.findViewById(R.id.imageButtonundo).performClick();
		assertEquals(Color.BLUE, pixel(activity.back, 10, 10));
	}

	@Test
	public void dragMovesOverlay() throws Exception {
		// As an earlier editor's erase tool leaves it; the zoom tool turns it off.
		PaintConstants.SELECTOR.ERASE = true;
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		activity.findViewById(R.id.zoom).performClick();
		touch(activity.back, MotionEvent.ACTION_DOWN, 10, 10);
		// A one-finger move of (30,20) is post-translated onto the saved matrix, so the bitmap
		// origin lands at (30,20).
		touch(activity.back, MotionEvent.ACTION_MOVE, 40, 30);
		touch(activity.back, MotionEvent.ACTION_UP, 40, 30);
		float[] origin = { 0, 0 };
		activity.back.getImageMatrix().mapPoints(origin);
		assertArrayEquals(new float[] { 30, 20 }, origin, 0.01f);
		// The bitmap itself is untouched, which shows that nothing was erased.
		assertEquals(Color.BLUE, pixel(activity.back, 10, 10));
	}

	@Test
	public void twoFingersScaleAndTurnOnlyWithTheirBoxes() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		CheckBox turn = (CheckBox) activity.findViewById(R.id.ckTurn);
		CheckBox keepScale = (CheckBox) activity.findViewById(R.id.ckKeepScale);
		activity.findViewById(R.id.zoom).performClick();
		turn.setChecked(false);
		keepScale.setChecked(false);
		// With both boxes cleared, the pinch leaves the matrix as it was.
		assertArrayEquals(new float[] { 1, 0 }, pinch(activity.back), 0);
		keepScale.setChecked(true);
		// With only scaling on, the unit vector doubles.
		assertArrayEquals(new float[] { 2, 0 }, pinch(activity.back), 0);
		keepScale.setChecked(false);
		turn.setChecked(true);
		// Each pinch starts from the current matrix, so the 90° turn acts on the earlier scale of
		// 2, giving (0,2) rather than (0,1).
		assertArrayEquals(new float[] { 0, 2 }, pinch(activity.back), 0);
	}

	@Test
	public void opacityBarFadesOverlayOnly() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		activity.findViewById(R.id.zoom).performClick();
		((SeekBar) activity.findViewById(R.id.opacitym)).setProgress(100);
		// Opacity progress 100 becomes the overlay's image alpha unchanged, while the photo view
		// keeps the full 255.
		assertEquals(100, activity.back.getImageAlpha());
		assertEquals(255, ((ImageView) activity.findViewById(R.id.imageView1)).getImageAlpha());
	}
}
