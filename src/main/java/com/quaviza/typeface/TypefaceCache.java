/*
 * Loads typefaces from assets and keeps one per path. The method is synchronized, so concurrent
 * callers share the cached instance.
 */
package com.quaviza.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {

  private Hashtable cache = new Hashtable();

  public synchronized final Typeface loadTypeface(String assetPath, AssetManager assetMgr) {
    Typeface ret = (Typeface) this.cache.get(assetPath);
    if (ret == null) {
      try {
        ret = Typeface.createFromAsset(assetMgr, assetPath);
      } catch (Exception e) {
        // A failed load returns null and is not cached, so the next call tries again.
        return null;
      }
      this.cache.put(assetPath, ret);
    }
    return ret;
  }
}
