/*
 * Constructor takes a Context and keeps nothing; the class holds no state.
 */
package com.dorberia.horrorface;

import android.content.Context;

public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
