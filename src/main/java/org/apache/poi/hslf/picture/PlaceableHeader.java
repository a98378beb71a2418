/*
 * Plain holder of bounds, units per inch (72 by default) and checksum that WmfPicture fills.
 */
package org.apache.poi.hslf.picture;

public final class PlaceableHeader {
	public int checksum;
	private WmfPicture owner;
	public PlaceableHeader(WmfPicture o) {
		owner = o;
		unitsPerInch = 72;
	}
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int unitsPerInch;
}
