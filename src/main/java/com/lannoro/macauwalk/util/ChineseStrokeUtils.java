/*
 * Loads a stroke-count table from an app asset into a Properties map keyed by code point, then
 * looks counts up; init must run before stroke, or every lookup returns -1.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

public class ChineseStrokeUtils {

	private static Properties strokesMap = new Properties();

	public static void init(Context context) {
		Scanner in = null;
		try {
			in = new Scanner(context.getAssets().open("data/chinese-strokes.csv"));
			// each line holds the stroke count of one code point, starting at U+4E00
			for (int i = 19968; in.hasNextLine(); i++) {
				String temp = in.nextLine();
				// Keys are decimal code points, so the second line of the file is stored under
				// "19969".
				strokesMap.setProperty("" + i, temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static int stroke(int codepoint) {
		String result = strokesMap.getProperty("" + codepoint);
		// Code points that have no line, such as Latin letters, give -1.
		return Integer.valueOf(result == null ? "-1" : result);
	}

	public static int stroke(char character) {
		int codepoint = ("" + character).codePointAt(0);
		return stroke(codepoint);
	}

}
