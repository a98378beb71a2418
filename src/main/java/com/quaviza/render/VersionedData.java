package com.quaviza.render;

/**
 * Holds integer data together with its version.
 */
public class VersionedData implements Renderable {
	private int version;
	private int[] data;
	
	/**
	 * Keeps the given array reference itself; the array is not copied.
	 */
	public VersionedData(int version, int[] data) {
		this.version = version;
		this.data = data;
	}
	
	
}
