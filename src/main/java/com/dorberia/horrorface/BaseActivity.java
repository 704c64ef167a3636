package com.dorberia.horrorface;

import android.app.Activity;

public class BaseActivity extends Activity {

	// Universal Image Loader's shared loader; each screen initialises it before use.
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
}
