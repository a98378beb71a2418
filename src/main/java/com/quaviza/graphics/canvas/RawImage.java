/*
 * Wraps a byte array as a DocumentHandle; getData returns the array it was given.
 */
package com.quaviza.graphics.canvas;

import com.LorriLor.DocumentHandle;

public final class RawImage 
implements DocumentHandle{
	
	public RawImage(byte[] _data) {
		data = _data;
	}

	public final byte[] getData() {
		return data;
	}

	private byte[] data;
}
