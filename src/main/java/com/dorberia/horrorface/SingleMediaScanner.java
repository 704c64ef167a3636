package com.dorberia.horrorface;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

// Asks Android's media scanner to scan one file, so that it shows up in the gallery.
public class SingleMediaScanner {

	public SingleMediaScanner(Context context, File file) {
		MediaScannerConnection.scanFile(context,
				new String[] { file.getAbsolutePath() }, null, null);
	}
}
