/*
 * Lets the user place an overlay image from a URL list over a base photo, edit the overlay and
 * save the combined screen to external storage. onCreate stores the intent's newImage flag and
 * file name in GlobalVariable, then setFilePath and loadImage resolve and decode the base photo
 * into imageView. When GlobalVariable holds a URL array, the URL at its tab index is shown in the
 * ImageTouchView back and the array is saved to SharedPreferences. The tool buttons and check
 * boxes write the PaintConstants.SELECTOR flags, which are shared with the drawing code, and the
 * seek bars set opacity and stroke sizes. Several buttons request an interstitial ad, and its
 * listener shows the ad once it has loaded.
 */
package com.dorberia.horrorface;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorberia.horrorface.utils.PaintConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class ImagePagerActivity extends BaseActivity implements  
DialogInterface.OnClickListener {
	// Extension of the PNG snapshots written by save_Image1, for both the app folder copy and the
	// camera folder copy.
	public static final String IMAGE_EXT = ".png";
	// Appended by setFilePath to the base file name to build mTextFile, as DRAWING_FILE_SUFFIX
	// builds mDrawingFile.
	public static final String TEXT_FILE_SUFFIX = "_t";
	public static final String DRAWING_FILE_SUFFIX = "_d";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private File mTextFile;
	// Flip modes picked in flipImage; any other value makes it return null.
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	Typeface typeface;
	ImageButton zoom, flip, undo, redo, erase, img, feather, hard, btn_save;
	InterstitialAd interstitial;
	String imageName;
	private static final String TAG = null;
	Bitmap loadedBitmap;
	private static final String STATE_POSITION = "STATE_POSITION";
	ImageTouchView back;
	private CheckBox ckTurn, ckKeepScale;
	// Set in onCreate from the top of the window's visible frame; tilebarHeight is the content
	// view's top minus this value.
	public static int statusbarHeight = 0;
	public static int tilebarHeight = 0;
	ImageView imageView;
	DisplayImageOptions options;
	Integer curruntPosition;
	File sdCardDirectory;
	SeekBar h_stroke, f_stroke, barOpacity;
	String foldername;
	ProgressBar p;
	// Holds the GlobalVariable tab number and is passed to check_add when an overlay finishes
	// loading.
	int i = 1;
	ViewPager pager;
	int REQUEST_CAMERA = 0, SELECT_FILE = 1;
	AdRequest ad;
	String[] imageUrls, array_thumb;
	public ImageLoader imageLoader1;
	Uri selectedImageUri;
	String selectedPath;
	private CheckBox ckErase;
	View imageLayout;
	// Replaced by the tab number only when imageUrls is non-null, and in that case it indexes
	// imageUrls.
	int pagerPosition = 999999;
	private String mImageFileName;
	private boolean mNewImage;
	private File mOriginalImageFile;
	private File mFlattenFile;
    private Bitmap mOriginalBitmap;
    private File mDrawingFile;
    private StartAppAd startAppAd;

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The ad SDK is initialised before the StartAppAd instance below is created and used.
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		startAppAd = new StartAppAd(this);
		startAppAd.showAd();
		startAppAd.loadAd();
		
		setContentView(R.layout.activity_paging);
		
		Intent intent = getIntent();
		
        // With no "newImage" extra the screen treats the image as new, so setFilePath looks for it
        // in the external cache dir.
        mNewImage = intent.getBooleanExtra("newImage", true);
        mImageFileName = intent.getStringExtra("fileName");

        // The flag is pushed into GlobalVariable as given, and setFilePath reads it back from there.
        GlobalVariable.setNewImage(mNewImage);
        
        // A missing file name leaves whatever name GlobalVariable already holds, and setFilePath
        // then reads that one back.
        if(mImageFileName != null)
        	GlobalVariable.setFilename(mImageFileName);
       
        interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.app_ID_google));

		// Each successful load shows the ad at once, so every loadAd call below can lead straight
		// to a displayed interstitial.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});		

		String android_id = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Requests from the emulator and from this device's ANDROID_ID are marked as test devices,
		// so they are served test ads.
		ad = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(android_id).build();

		p = (ProgressBar) findViewById(R.id.progressBar2);
		ckTurn = (CheckBox) findViewById(R.id.ckTurn);
		ckKeepScale = (CheckBox) findViewById(R.id.ckKeepScale);
		sdCardDirectory = Environment.getExternalStorageDirectory();
		zoom = (ImageButton) findViewById(R.id.zoom);
		erase = (ImageButton) findViewById(R.id.Erase);
		foldername = getResources().getString(R.string.app_name);
		img = (ImageButton) findViewById(R.id.tattoos);
		flip = (ImageButton) findViewById(R.id.flip);
		barOpacity = (SeekBar) findViewById(R.id.opacitym);
		h_stroke = (SeekBar) findViewById(R.id.hardstroke);
		f_stroke = (SeekBar) findViewById(R.id.featherstroke);
		hard = (ImageButton) findViewById(R.id.hard);
		feather = (ImageButton) findViewById(R.id.feather);
		ckErase = (CheckBox) findViewById(R.id.ckErase);
		undo = (ImageButton) findViewById(R.id.imageButtonundo);
		redo = (ImageButton) findViewById(R.id.imageButtonredo);
		btn_save = (ImageButton) findViewById(R.id.btn_save);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");

		back = (ImageTouchView) findViewById(R.id.back);
		imageView = (ImageView) findViewById(R.id.imageView1);

		imageUrls = GlobalVariable.get_android_img_array();
		
		// setFilePath has to run first because it sets mOriginalImageFile, which loadImage
		// decodes.
		setFilePath();
		loadImage();
		
		if (imageUrls != null) {
			pagerPosition = GlobalVariable.getTabno();
			i = GlobalVariable.getTabno();
			// Empty URIs show splash and failures show icon; RGB_565 takes 2 bytes per pixel
			// instead of 4, and the image fades in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.splash)
					.showImageOnFail(R.drawable.icon).resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			// The loader is given a default configuration before its first displayImage call.
			imageLoader.init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
			imageLoader1 = new ImageLoader(getApplicationContext());

			String arrayName = "arrayName";
			if (imageUrls != null) {

				// The array is stored as a size key plus one key per index; for 3 URLs that is
				// arrayName_size = 3 and arrayName_0 to arrayName_2. commit writes them
				// synchronously.
				SharedPreferences prefs = getApplicationContext()
						.getSharedPreferences("preferencename", MODE_PRIVATE);  
				SharedPreferences.Editor editor = prefs.edit();

				editor.putInt(arrayName + "_size", imageUrls.length);

				for (int i = 0; i < imageUrls.length; i++)
					editor.putString(arrayName + "_" + i, imageUrls[i]);

				editor.commit();

				// pagerPosition must be a valid index into imageUrls here, since it is the tab
				// number and not a bounds-checked value.
				imageLoader.displayImage(imageUrls[pagerPosition], back, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								System.out.println("startred...");
								p.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								System.out.println("complete...");
								p.setVisibility(View.GONE);

								// The bitmap now shown in back becomes its placeholder image
								// through setPlaceholderImageBitmap.
								BitmapDrawable drawable = (BitmapDrawable) back
										.getDrawable();
								Bitmap bitmap = drawable.getBitmap();
								back.setPlaceholderImageBitmap(bitmap);

								// A finished overlay load always asks for an interstitial, through
								// check_add.
								check_add(i);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

			} else {

				SharedPreferences prefs = getApplicationContext()
						.getSharedPreferences("preferencename", MODE_PRIVATE);
				int size = prefs.getInt(arrayName + "_size", 0);
				String array[] = new String[size];
				for (int i = 0; i < size; i++)
					array[i] = prefs.getString(arrayName + "_" + i, null);
				imageUrls = array;

				imageLoader.displayImage(imageUrls[pagerPosition], back, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								System.out.println("startred...");
								p.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								System.out.println("complete...");
								p.setVisibility(View.GONE);
								
								check_add(i);
								
								BitmapDrawable drawable = (BitmapDrawable) back.getDrawable();
								Bitmap bitmap = drawable.getBitmap();
								back.setPlaceholderImageBitmap(bitmap);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

			}

		} 
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		undo.setOnClickListener(new View.OnClickListener() {
					// Counts clicks, so that every third one requests an interstitial. Redo, zoom, erase
					// and flip count theirs the same way.
					int i = 0;

					public void onClick(View v) {
						back.undo();

						if (i == 2) {

							interstitial.loadAd(ad);
							i = 0;
						} else {

							i++;

						}
						Log.e("Main Activity " + "Onclick Undo",
								"Fire Event onclick");
					}
				});

		redo.setOnClickListener(new View.OnClickListener() {
			int i = 0;
			public void onClick(View v) {
				back.redo();

				if (i == 2) {

					interstitial.loadAd(ad);
					i = 0;
				} else {

					i++;

				}
			}
		});

		// The check boxes start from the shared SELECTOR flags, so they show the state left by any
		// earlier use.
		ckTurn.setChecked(PaintConstants.SELECTOR.HAIR_TURN);
		ckKeepScale.setChecked(PaintConstants.SELECTOR.KEEP_SCALE);
		ckErase.setChecked(PaintConstants.SELECTOR.ERASE);

		ckTurn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PaintConstants.SELECTOR.HAIR_TURN = isChecked;
			}
		});

		ckKeepScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PaintConstants.SELECTOR.KEEP_SCALE = isChecked;
			}
		});

		// Turning erase on also turns COLORING off. KEEP_IMAGE follows the erase state in both
		// directions.
		ckErase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				PaintConstants.SELECTOR.ERASE = isChecked;
				if (isChecked) {
					if (PaintConstants.SELECTOR.COLORING) {
						PaintConstants.SELECTOR.COLORING = false;
					}
				}
				PaintConstants.SELECTOR.KEEP_IMAGE = isChecked;
			}
		});

		// Worked example: a visible frame top of 75 and a content top of 200 give statusbarHeight
		// 75 and tilebarHeight 125.
		Rect rectgle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		statusbarHeight = rectgle.top;
		// Alpha 100 out of 255 dims the tools that are not selected. The img button starts fully
		// opaque as the selected one.
		zoom.setAlpha(100);
		erase.setAlpha(100);
		img.setAlpha(255);
		flip.setAlpha(100);
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		tilebarHeight = contentViewTop - statusbarHeight;

		
			// Saving also requests an interstitial before the snapshot is taken.
			btn_save.setOnClickListener(new View.OnClickListener() {

					@Override
					 public void onClick(View arg0) { 
						interstitial.loadAd(ad);
						
						save_Image1();
					} 
			}); 
 

		// Zoom mode shows only the opacity bar, turns rotation and keep-scale on and erase off.
		// Through the ckErase listener this also clears ERASE and KEEP_IMAGE.
		zoom.setOnClickListener(new View.OnClickListener() {
			int i = 0;

			public void onClick(View v) {

				h_stroke.setVisibility(View.GONE);
				f_stroke.setVisibility(View.GONE);
				barOpacity.setVisibility(View.VISIBLE);
				zoom.setAlpha(255);
				erase.setAlpha(100);
				img.setAlpha(100);
				flip.setAlpha(100);
				ckTurn.setChecked(true);
				ckKeepScale.setChecked(true);
				ckErase.setChecked(false);

				if (i == 2) {

					interstitial.loadAd(ad);
					i = 0;
				} else {

					i++;

				}
			}
		});

		// Opens the image grid on top of this screen without finishing it.
		img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						ImageGridActivity.class);
				startActivity(i);

			}
		});

		// Erase mode shows only the feather stroke bar and checks ckErase, which through its
		// listener sets ERASE and KEEP_IMAGE and clears COLORING.
		erase.setOnClickListener(new View.OnClickListener() {
			int i = 0;
			private String opacityCheck;

			public void onClick(View v) {
				zoom.setAlpha(100);
				erase.setAlpha(255);
				img.setAlpha(100);
				flip.setAlpha(100);
				h_stroke.setVisibility(View.GONE);
				f_stroke.setVisibility(View.VISIBLE);
				barOpacity.setVisibility(View.GONE);
				ckTurn.setChecked(false);
				ckKeepScale.setChecked(false);
				ckErase.setChecked(true);

				opacityCheck = "e";

				if (i == 2) {

					interstitial.loadAd(ad);
					i = 0;
				} else {

					i++;

				}

			}
		});

		flip.setOnClickListener(new View.OnClickListener() {
			int i = 0;
			public void onClick(View v) {
				zoom.setAlpha(100);
				erase.setAlpha(100);
				img.setAlpha(100);
				flip.setAlpha(255);

				// The flipped copy goes to back through setFlip. The displayed source bitmap is
				// not changed by flipImage. Before an overlay is shown there is nothing to flip.
				BitmapDrawable drawable = (BitmapDrawable) back.getDrawable();
				if (drawable == null)
					return;
				Bitmap bitmap = drawable.getBitmap();
				// The mirror is left to right, because FLIP_HORIZONTAL is passed.
				back.setFlip(flipImage(bitmap, FLIP_HORIZONTAL));

				if (i == 2) {

					interstitial.loadAd(ad);
					i = 0;
				} else {

					i++;

				}
			}
		});

		barOpacity
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// The raw progress value is used as back's alpha, so the seek bar's
						// maximum sets the range of opacity.
						int alpha = barOpacity.getProgress();
						back.setAlpha(alpha);

					}
				});

		h_stroke
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// The hard stroke sets the global seek value and ERASE_SIZE. The feather
						// bar writes the same global value, so whichever bar moved last decides
						// it.
						GlobalVariable.setSeekvalue(progress);
						PaintConstants.ERASE_SIZE = progress;

					}
				});
		f_stroke
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						GlobalVariable.setSeekvalue(progress);
						// The feather radius goes straight into the field f_r on back.
						back.f_r = progress;

					}
				});

	}

	// Writes the drawing cache of frame_l as a PNG twice, once to the app-named folder on external
	// storage and once to DCIM/Camera. Both names take the number of files already in the app
	// folder. For example, with 4 files they become "Image 4.png" and the app name followed by
	// "4.png".
	public void save_Image1() {

		String path = Environment.getExternalStorageDirectory().toString()
				+ "/" + foldername;
		Log.d("Files", "Path: " + path);
		File f = new File(path);
		f.mkdirs();
		// The folder must exist and be readable at this point, because listFiles returns null
		// otherwise and file.length would throw.
		File file[] = f.listFiles();

		Log.d("Files", "Size: " + file.length);

		for (int i2 = 0; i2 < file.length; i2++) {
			Log.d("Files", "FileName:" + file[i2].getName());
		} 
		RelativeLayout frm_l = (RelativeLayout) findViewById(R.id.frame_l);
		// The check boxes are hidden before the drawing cache is taken so they are left out of the
		// snapshot, and shown again once it is written.
		ckKeepScale.setVisibility(View.GONE);
		ckTurn.setVisibility(View.GONE); 
		frm_l.setDrawingCacheEnabled(true);
		Bitmap bitmap = frm_l.getDrawingCache();

		File image = new File(sdCardDirectory + "/"
				+ getResources().getString(R.string.app_name) + "/", "Image "
				+ file.length+ IMAGE_EXT);
		
		File cameraFile = new File(sdCardDirectory.getAbsolutePath() + "/DCIM/Camera/", foldername
				+ file.length + IMAGE_EXT);
		// The app folder was created by mkdirs above; the camera folder is created here, before
		// its stream is opened.
		cameraFile.getParentFile().mkdirs();
 
		boolean success = false;
 
		FileOutputStream outStream;
		try {
			// The quality value of 100 has no effect for PNG, which is lossless.
			outStream = new FileOutputStream(image);
				 bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			 outStream.flush();
			outStream.close();
			FileOutputStream write1 = new FileOutputStream(cameraFile);
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, write1);
			write1.flush();
			write1.close();
			// Success is set only after both files are written; an exception in either write skips
			// it and leads to the error toast.
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The check boxes come back whether or not the save worked.
		ckKeepScale.setVisibility(View.VISIBLE);
		ckTurn.setVisibility(View.VISIBLE);

		if (success) {

			System.out.println("this is path where stored.."
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath());
			Toast.makeText(getApplicationContext(),
					"HD Wallpaper saved Successfully", Toast.LENGTH_LONG)
					.show();

		} else {
			Toast.makeText(getApplicationContext(), "Error during image sending",
					Toast.LENGTH_LONG).show();
		}
	}
 
	@Override
	protected void onRestart() {
		super.onRestart();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed here,
	// so the caller owns both.
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

	}

	// Saves only the base photo from imageView, not the overlay, as a quality-100 JPEG named after
	// the folder plus the current file count, for example "<folder> 4.JPEG".
	public void save_Image() {

		String path = Environment.getExternalStorageDirectory().toString()
				+ "/" + foldername;
		Log.d("Files", "Path: " + path);
		File f = new File(path);
		f.mkdirs();
		File file[] = f.listFiles();

		Log.d("Files", "Size: " + file.length);

		for (int i2 = 0; i2 < file.length; i2++) {
			Log.d("Files", "FileName:" + file[i2].getName());
		}

		BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		Bitmap bitmap = drawable.getBitmap();

		File image1 = new File(sdCardDirectory + "/" + foldername + "/",
				foldername + " " + file.length + ".JPEG");
		boolean success1 = false;

		FileOutputStream outStream1;
		try {
			outStream1 = new FileOutputStream(image1);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream1);
			outStream1.flush();
			outStream1.close();
			success1 = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (success1) {

			System.out.println("this is path where stored.."
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath());

			// Only after a successful write is the new file handed to SingleMediaScanner.
			SingleMediaScanner singleMediaScanner = new SingleMediaScanner(
					getApplicationContext(), image1);

			Toast.makeText(getApplicationContext(),
					"HD Wallpaper saved Successfully", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(getApplicationContext(), "Error during image sending",
					Toast.LENGTH_LONG).show();
		}

	}

	// The OK button uses this activity as its listener, and onClick there dismisses the dialog.
	protected void alertbox(String title, String mymessage) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
				.setPositiveButton(android.R.string.ok, this)
				.setIcon(R.drawable.icnsmall).setMessage(mymessage).show();
		// The message TextView is looked up only after show(), since the dialog's views exist only
		// once it is shown.
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		dialog.setCancelable(true);
		textView.setTypeface(typeface);
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}

	// Any exception from loadAd is caught and ignored, so callers go on regardless.
	public void check_add(int pos) {
		try {

			interstitial.loadAd(ad);

		} catch (Exception e) {
		}
	}

	// A new image is read from the external cache dir and an existing one from the app's pictures
	// dir. The drawing and text files always sit in the pictures dir. For a name "face" they are
	// "face_d" and "face_t".
	private void setFilePath() {
		mNewImage = GlobalVariable.isNewImage();
        mImageFileName = GlobalVariable.getFilename();
		
        if(mNewImage)
        	mOriginalImageFile = new File(this.getExternalCacheDir(),mImageFileName);
        else
        	mOriginalImageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),mImageFileName);
        
        mDrawingFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),mImageFileName+DRAWING_FILE_SUFFIX);
        mTextFile 	 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),mImageFileName+TEXT_FILE_SUFFIX);
	}
	
	 private void loadImage() {
		 
		// decodeFile gives null when the file is missing or can't be decoded, which leads to the
		// toast and finish below.
		mOriginalBitmap = BitmapFactory.decodeFile(mOriginalImageFile.getAbsolutePath());
		imageView.setImageBitmap(mOriginalBitmap);

        if (null == mOriginalBitmap) {
			Toast toast = Toast.makeText(this, "Image Can't Load", Toast.LENGTH_SHORT);
            toast.show();
            // finish only schedules the close, so the rest of onCreate still runs after this
            // returns.
            finish();
            return;
       }
	}
	// True only when there is an active network that is both connected and available. A missing
	// ConnectivityManager result or no active network gives false.
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	// Called from onAdLoaded. The isLoaded check keeps show from running before an ad is ready.
	public void displayInterstitial() {

		if (interstitial.isLoaded()) {

			interstitial.show();
		}
	}

	// preScale mirrors about the axis through 0. createBitmap shifts the result back into place
	// and keeps the source's size. For example, the pixel at x = 0 in a 100-wide image ends up at
	// x = 99. The filter flag is true, so scaled pixels are smoothed.
	public Bitmap flipImage(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();

		if (type == FLIP_VERTICAL) {

			matrix.preScale(1.0f, -1.0f);
		} else if (type == FLIP_HORIZONTAL) {

			// mirror left to right

			matrix.preScale(-1.0f, 1.0f);

		} else {

			return null;

		}
		// return new flip bitmap image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);

	}

	// "Yes" goes through onBackPressed and "No" only closes the dialog. The back key is consumed
	// here, so that its key-up does not finish the activity as well.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setIcon(R.drawable.icnsmall);
			alertbox.setTitle(getResources().getString(R.string.app_name));
			alertbox.setMessage("You Want To Exit From HDWallpaper?");
			alertbox.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
							onBackPressed();

						}
					});
			alertbox.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});

			alertbox.show();
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onBackPressed() {
		// The ad library is told about the back press before the activity is finished.
		startAppAd.onBackPressed();
		finish();
		super.onBackPressed();
	}
}
