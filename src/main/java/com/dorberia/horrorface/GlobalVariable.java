/*
 * Holds static values that one screen writes and another reads: the grid stores the overlay list
 * and the tapped position here, and the editor then shows the overlay at that position. Values
 * last until the process ends.
 */
package com.dorberia.horrorface;

// State that the screens share.
public class GlobalVariable {

	private static boolean newImage;
	/**
	 * Starts as the editor's temporary photo name, which tests restore in setup.
	 */
	private static String filename = ImagePagerActivity.TEMP_PHOTO_FILE_NAME;
	private static String[] android_img_array;
	private static int tabno;
	private static int seekvalue;

	public static void setNewImage(boolean value) {
		newImage = value;
	}

	public static boolean isNewImage() {
		return newImage;
	}

	public static void setFilename(String name) {
		filename = name;
	}

	public static String getFilename() {
		return filename;
	}

	public static void set_android_img_array(String[] array) {
		android_img_array = array;
	}

	public static String[] get_android_img_array() {
		return android_img_array;
	}

	public static void setTabno(int position) {
		tabno = position;
	}

	public static int getTabno() {
		return tabno;
	}

	public static void setSeekvalue(int value) {
		seekvalue = value;
	}
}
