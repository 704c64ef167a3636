package com.dorberia.horrorface.utils;

public class PaintConstants {

	// Width of an erase stroke in pixels.
	public static int ERASE_SIZE = 30;

	// What touches on the overlay do; the editor's check boxes set these.
	public static class SELECTOR {
		public static boolean HAIR_TURN;
		public static boolean KEEP_SCALE;
		public static boolean ERASE;
		public static boolean COLORING;
		public static boolean KEEP_IMAGE;
	}
}
