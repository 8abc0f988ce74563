/*
 * Hands out three shared typefaces from the platform's sans-serif families; each is created on its
 * first request and reused by every later caller.
 */
package info.renlavan.scafom_rux;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three typefaces, taken from the platform's font families and created once.
 */
public class Typefaces {
	/**
	 * These are static, so all callers in the process share one instance of each.
	 */
	private static Typeface regular, medium, header;

	public static Typeface get(Context c) {
		if (regular == null)
			regular = Typeface.create("sans-serif", Typeface.NORMAL);
		return regular;
	}

	public static Typeface getMedium(Context c) {
		if (medium == null)
			medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		return medium;
	}

	public static Typeface getHeader(Context c) {
		if (header == null)
			header = Typeface.create("sans-serif-condensed", Typeface.BOLD);
		return header;
	}
}
