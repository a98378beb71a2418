/*
 * Integer codes that XmlParser stores as its state after emitting start or end events.
 */
package com.quaviza.xml.parser;

public final class ParseMode {
	public static final int START_MODE = 1;
	public static final int END_MODE = 2;
	private static int TEXT_MODE = 3;
	private static final int[] modes = new int[] { START_MODE, END_MODE, TEXT_MODE };

	protected ParseMode() {
	}
}
