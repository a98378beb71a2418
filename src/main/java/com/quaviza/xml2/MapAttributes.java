/*
 * Presents a name-to-value map through the SAX Attributes interface. Index-based lookups walk the
 * map in its iteration order, and name lookups split keys at the last colon to find local names.
 * Namespace URIs are never stored: getURI and the URI lookups return null or -1. The only
 * exception is getValue(uri, localName), which turns a fixed set of namespace URIs into prefixed
 * keys. Types come back as null, except by qualified name, where the one default type is returned
 * for any name.
 */
package com.quaviza.xml2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.xml.sax.Attributes;

public final class MapAttributes implements Attributes {
	private Map attributes;
	private String defaultType = null;
	/**
	 * Stored for callers and not used by any Attributes method.
	 */
	private int position;

	public MapAttributes(final Map attributes, final String defaultType) {
		this.attributes = null;
		this.defaultType = null;
		this.attributes = attributes;
		this.defaultType = defaultType;
	}

	/**
	 * Walks the entries up to the index, so each indexed call costs time proportional to the
	 * index; an index past the end yields null.
	 */
	private Entry getEntryAt(final int index) {
		Entry result = null;
		int current = 0;
		final Iterator iterator = this.attributes.entrySet().iterator();

		while (iterator.hasNext()) {
			final Entry entry = (Entry) iterator.next();
			if (current++ == index) {
				result = entry;
				break;
			}
		}

		return result;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	public final int getPosition() {
		return this.position;
	}

	@Override
	public final int getLength() {
		return this.attributes.size();
	}

	@Override
	public final String getLocalName(final int index) {
		final String key = (String) this.getEntryAt(index).getKey();
		// Character code 58 is the colon, so "w:val" gives "val", and a key with no colon is
		// returned whole because lastIndexOf gives -1.
		return key.substring(key.lastIndexOf(58) + 1);
	}

	@Override
	public final String getQName(final int index) {
		return (String) this.getEntryAt(index).getKey();
	}

	@Override
	public final String getURI(final int index) {
		return null;
	}

	@Override
	public final String getValue(final int index) {
		return (String) this.getEntryAt(index).getValue();
	}

	/**
	 * Returns -1 when qName is absent.
	 */
	@Override
	public final int getIndex(final String qName) {
		int index = 0;
		final Iterator iterator = this.attributes.entrySet().iterator();

		while (iterator.hasNext()) {
			// TextUtils.equals matches two nulls as well, and the first matching key wins.
			if (TextUtils.equals((CharSequence) ((Entry) iterator.next()).getKey(), qName)) {
				return index;
			}

			++index;
		}

		return -1;
	}

	@Override
	public final int getIndex(final String uri, final String localName) {
		return -1;
	}

	@Override
	public final String getType(final int index) {
		return null;
	}

	@Override
	public final String getType(final String qName) {
		return this.defaultType;
	}

	@Override
	public final String getType(final String uri, final String localName) {
		return null;
	}

	@Override
	public final String getValue(final String uri, final String localName) {
		// Six fixed namespace URIs map to the prefixes a, r, p, w, wp and v. Any other URI uses
		// the bare local name, and only an exact key match is tried.
		String qName = localName;
		if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/drawingml/2006/main")) {
			qName = "a:" + localName;
		} else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
			qName = "r:" + localName;
		} else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/presentationml/2006/main")) {
			qName = "p:" + localName;
		} else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/wordprocessingml/2006/main")) {
			qName = "w:" + localName;
		} else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing")) {
			qName = "wp:" + localName;
		} else if (TextUtils.equals(uri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing")) {
			qName = "v:" + localName;
		}

		return (String) this.attributes.get(qName);
	}

	@Override
	public final String getValue(final String qName) {
		// An exact key match comes first. When it misses and the name has no colon, the first
		// entry whose part after the last colon matches is used, so "val" can find "w:val". A name
		// with a colon gets no fallback.
		String value = (String) this.attributes.get(qName);
		if (value == null) {
			value = null;
			if (qName.lastIndexOf(58) == -1) {
				final Iterator iterator = this.attributes.entrySet().iterator();

				while (true) {
					if (!iterator.hasNext()) {
						break;
					}

					final Entry entry = (Entry) iterator.next();
					final String key = (String) entry.getKey();
					final int separatorIndex = ((String) entry.getKey()).lastIndexOf(58);
					if (TextUtils.equals(key.substring(separatorIndex + 1), qName)) {
						value = (String) entry.getValue();
						break;
					}
				}
			}
		}

		return value;
	}
}
