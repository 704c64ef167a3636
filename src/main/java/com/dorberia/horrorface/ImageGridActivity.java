package com.dorberia.horrorface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// A grid of the bundled overlay pictures; tapping one opens the editor on the same photo with it.
public class ImageGridActivity extends BaseActivity {
	String[] imageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The editor initialises the loader only when it has a list, so this may be the first use.
		imageLoader.init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
		imageUrls = getResources().getStringArray(R.array.overlays);

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, imageUrls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = convertView == null ? new ImageView(
						getContext()) : (ImageView) convertView;
				imageLoader.displayImage(getItem(position), imageView);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GlobalVariable.set_android_img_array(imageUrls);
				GlobalVariable.setTabno(position);
				Intent intent = new Intent(getApplicationContext(),
						ImagePagerActivity.class);
				intent.putExtra("newImage", GlobalVariable.isNewImage());
				startActivity(intent);
			}
		});
		setContentView(gridView);
	}
}
