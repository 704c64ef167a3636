/*
 * Drives the editor screen under Robolectric, where real PNG files are written and decoded so that
 * pixels can be checked. Helpers write two-colour images into the app's external cache, launch the
 * editor on them and wait for the overlay to finish loading. Tests then click views or call editor
 * methods directly, and assert on pixels, saved files, toasts, dialogs and the shared static
 * state. setUp clears the shared overlay list and filename because those statics outlive a test,
 * and tearDown destroys the image loader singleton so that the next test can initialise it again.
 */
package com.dorberia.horrorface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real Bitmap, Canvas and PNG behaviour, and every pixel assertion here
 * depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest {

	@Before
	public void setUp() {
		// A list left by an earlier test would otherwise make launchWithPhoto open with an
		// overlay, and the flip test relies on there being none.
		GlobalVariable.set_android_img_array(null);
		// Statics keep whatever a previous test set, so this restores the initial value.
		GlobalVariable.setFilename(ImagePagerActivity.TEMP_PHOTO_FILE_NAME);
	}

	@After
	public void tearDown() {
		// The isInited check skips tests whose screens never initialised the loader.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
	}

	// A w x h PNG: its left half in the colour, its right half white.
	static File writeImage(File dir, String name, int color, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		// Clipping limits drawColor to x below w/2, so a 100-wide image has the colour at x 0 to
		// 49 and white from 50; this lets flipped and unflipped pictures be told apart.
		canvas.clipRect(0, 0, w / 2, h);
		canvas.drawColor(color);
		// The external cache or Pictures folder may not exist yet.
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so exact colours survive the decode and equality asserts hold.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * The editor looks for its temporary photo here, as launchWithoutPhotoToastsAndFinishes shows
	 * by deleting it from this folder.
	 */
	static File cacheDir() {
		return RuntimeEnvironment.getApplication().getExternalCacheDir();
	}

	static ImagePagerActivity launchWithPhoto() throws Exception {
		writeImage(cacheDir(), ImagePagerActivity.TEMP_PHOTO_FILE_NAME, Color.GRAY, 300, 300);
		// setup() runs the lifecycle through resume, so the photo has already been read when this
		// returns.
		return Robolectric.buildActivity(ImagePagerActivity.class).setup().get();
	}

	// The editor on a photo with overlay files of the given colours, showing the one at tab 1.
	static ImagePagerActivity launchWithOverlay(int... colors) throws Exception {
		String[] urls = new String[colors.length];
		for (int i = 0; i < colors.length; i++)
			urls[i] = Uri.fromFile(writeImage(cacheDir(), "overlay" + i + ".png", colors[i], 100, 100)).toString();
		GlobalVariable.set_android_img_array(urls);
		// These are set before launch because the editor reads them on create; tab 1 picks the
		// second colour.
		GlobalVariable.setTabno(1);
		ImagePagerActivity activity = launchWithPhoto();
		awaitOverlay(activity);
		return activity;
	}

	// Waits for Universal Image Loader's threads, then lets the fade-in end.
	static void awaitOverlay(Activity activity) throws Exception {
		View progress = activity.findViewById(R.id.progressBar2);
		// Polls up to 250 times at 20 ms, about five seconds, and runs pending main-looper tasks
		// each time so that the loader's posted callback can hide the bar.
		for (int i = 0; i < 250 && progress.getVisibility() != View.GONE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here rather than letting later asserts read a view with no overlay.
		assertEquals(View.GONE, progress.getVisibility());
		// The main looper's clock only moves when advanced, so without this the fade-in would
		// never run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int pixel(View view, int x, int y) {
		// Reads the bitmap behind the drawable, not the rendered screen, so coordinates are bitmap
		// pixels and the view's matrix and alpha do not change the result.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(x, y);
	}

	@Test
	public void launchShowsPhotoAndOverlayAtTabNumber() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		// Gray at (10,10) is the photo's left half; blue is overlay 1, picked by tab 1 rather than
		// the red overlay 0.
		assertEquals(Color.GRAY, pixel(activity.findViewById(R.id.imageView1), 10, 10));
		assertEquals(Color.BLUE, pixel(activity.findViewById(R.id.back), 10, 10));
		// The editor also stores the overlay list's length, 2 here, in its preferences.
		assertEquals(2, activity.getSharedPreferences("preferencename", Context.MODE_PRIVATE)
				.getInt("arrayName_size", 0));
	}

	@Test
	public void launchWithoutPhotoToastsAndFinishes() {
		new File(cacheDir(), ImagePagerActivity.TEMP_PHOTO_FILE_NAME).delete();
		Activity activity = Robolectric.buildActivity(ImagePagerActivity.class).setup().get();
		// A missing photo makes the editor show this toast and finish instead of staying open
		// empty.
		assertEquals("Image Can't Load", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newImageFalseAfterPlainLaunchReadsPicturesDir() throws Exception {
		launchWithPhoto();
		writeImage(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"face.png", Color.GREEN, 50, 50);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("newImage", false).putExtra("fileName", "face.png");
		// With newImage false, the editor reads fileName from the app's external Pictures folder
		// instead of the cache photo.
		Activity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertFalse(activity.isFinishing());
		// Green proves that face.png was shown, not the gray cache photo.
		assertEquals(Color.GREEN, pixel(activity.findViewById(R.id.imageView1), 10, 10));
	}

	@Test
	public void tattoosButtonOpensGridAndPickedOverlayIsShown() throws Exception {
		ImagePagerActivity editor = launchWithPhoto();
		editor.findViewById(R.id.tattoos).performClick();
		// The grid is built from the exact intent the editor started, then its item at position 1
		// is clicked.
		Activity grid = Robolectric.buildActivity(ImageGridActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		((GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0))
				.performItemClick(null, 1, 1);

		// The click stores the whole bundled overlay list and the position before starting the
		// editor again.
		assertArrayEquals(grid.getResources().getStringArray(R.array.overlays),
				GlobalVariable.get_android_img_array());
		assertEquals(1, GlobalVariable.getTabno());
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		Activity picked = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		// Loading is asynchronous, so the pixel can be read only after the wait.
		awaitOverlay(picked);
		// The expected colour is that bundled picture's pixel at (100,100).
		assertEquals(Color.parseColor("#43A047"), pixel(picked.findViewById(R.id.back), 100, 100));
	}

	@Test
	public void saveWritesBothPngsOnFreshStorageAndShowsBoxesAgain() throws Exception {
		ImagePagerActivity activity = launchWithOverlay(Color.RED, Color.BLUE);
		activity.findViewById(R.id.btn_save).performClick();

		File storage = Environment.getExternalStorageDirectory();
		// On storage with no earlier saves, the combined picture is numbered 0.
		Bitmap saved = BitmapFactory.decodeFile(new File(storage, "Horror Face/Image 0.png").getPath());
		// Blue at (10,60) shows that overlay 1's left half is drawn over the gray photo in the
		// saved picture.
		assertEquals(Color.BLUE, saved.getPixel(10, 60));
		assertTrue(new File(storage, "DCIM/Camera/Horror Face0.png").exists());
		assertEquals("HD Wallpaper saved Successfully", ShadowToast.getTextOfLatestToast());
		// The turn and keep-scale boxes are visible again once the save has finished.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ckTurn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ckKeepScale).getVisibility());
	}

	@Test
	public void saveImageWritesPhotoAloneAndScansIt() throws Exception {
		ImagePagerActivity activity = launchWithPhoto();
		activity.save_Image();
		// save_Image writes the photo alone, as a JPEG numbered 0.
		File file = new File(Environment.getExternalStorageDirectory(), "Horror Face/Horror Face 0.JPEG");
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The full 300-pixel width shows the photo is saved unscaled.
		assertEquals(300, saved.getWidth());
		// Robolectric's media scanner shadow records the absolute path that SingleMediaScanner
		// passes to scanFile.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
	}

	static AlertDialog pressBack(Activity activity) {
		// A full press is sent, down then up, as the system delivers it; the editor answers with a
		// confirmation dialog, which is returned.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backKeyAsksAndOnlyYesLeaves() throws Exception {
		ImagePagerActivity activity = launchWithPhoto();
		pressBack(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle() runs the work the click posts before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		pressBack(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flipImageMirrorsEachWayAndRejectsOtherTypes() throws Exception {
		ImagePagerActivity activity = launchWithPhoto();
		activity.findViewById(R.id.flip).performClick(); // no overlay shown yet: nothing to flip
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.RED);
		// In a 2 x 2 bitmap, a horizontal flip moves (0,0) to (1,0) and a vertical flip moves it
		// to (0,1).
		assertEquals(Color.RED, activity.flipImage(bitmap, ImagePagerActivity.FLIP_HORIZONTAL).getPixel(1, 0));
		assertEquals(Color.RED, activity.flipImage(bitmap, ImagePagerActivity.FLIP_VERTICAL).getPixel(0, 1));
		// Any flip type other than the two constants gives null.
		assertNull(activity.flipImage(bitmap, 0));
	}

	@Test
	public void copyStreamCopiesPastOneBuffer() throws Exception {
		// 3000 bytes take more than one buffer pass, and the 7 in the last byte proves that the
		// tail after the final full pass is copied.
		byte[] data = new byte[3000];
		data[2999] = 7;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImagePagerActivity.copyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
	}

	@Test
	public void isOnlineFollowsActiveNetwork() throws Exception {
		ImagePagerActivity activity = launchWithPhoto();
		// Robolectric's default active network counts as online; clearing it makes isOnline return
		// false.
		assertTrue(activity.isOnline());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
	}

	@Test
	public void alertboxShowsMessageAndOkDismisses() throws Exception {
		ImagePagerActivity activity = launchWithPhoto();
		activity.alertbox("Title", "Message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage());
		// OK dismisses the dialog once the looper has run the click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
