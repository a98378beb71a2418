/*
 * Holds per-session Android state: the activity and its application context, a working directory,
 * an APK directory, an integer-keyed value map, a cached screen density, and a font cache.
 * Resources can be loaded from a separate APK file in the APK directory. Once loaded, getAssets
 * and loadTypeface read assets from that APK; otherwise they read them from the application
 * context. setActivity must run before loadApkResources or getDensity, because those use the
 * application context without a null check.
 */
package com.quaviza.tag;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.LorriLor.BitmapRenderer;
import com.quaviza.typeface.TypefaceCache;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ResourceHelper {
    private Activity activity = null;
    private Context appContext = null;
    private String workDir = "";
    private String apkDir = "";
    private Resources apkResources = null;
    /**
     * Keys are boxed to Integer; a repeated key overwrites the earlier value, and an absent key
     * reads back as null.
     */
    private HashMap extras = new HashMap();
    private float density = 0f;
    private BitmapRenderer reader = null;

    private TypefaceCache fontLoader = null;

    private Object lock = new Object();

    public final void putValue(final int key, final Object value) {
        extras.put(key, value);
    }

    public final Object getValue(final int key) {
        return extras.get(key);
    }

    public final void setActivity(final Activity activity) {
        this.activity = activity;
        // The activity must be non-null; its application context is cached for the resource,
        // density and asset lookups.
        this.appContext = this.activity.getApplicationContext();
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Context getApplicationContext() {
        return this.appContext;
    }

    public final void setWorkDir(final String workDir) {
        this.workDir = workDir;
    }

    public final String getWorkDir() {
        return this.workDir;
    }


    public final void setApkDir(final String apkDir) {
        this.apkDir = apkDir;
    }

    /**
     * Call this after setApkDir and setActivity. If the file is missing or cannot be loaded,
     * apkResources becomes null and getAssets falls back to the application's own assets.
     */
    public final void loadApkResources() {
        this.apkResources = loadApkResourcesFrom("pptxRes.apk");
    }

    private Resources loadApkResourcesFrom(final String fileName) {
        final File file = new File(this.apkDir, fileName);
        if (!file.exists()) {
            return null;
        }

        final String path = file.getAbsolutePath();
        PackageInfo pkgInfo = null;
        try {
            // Any failure here only leaves pkgInfo null, which skips the package-manager route and
            // goes straight to the reflection fallback.
            final PackageManager pm = this.appContext.getPackageManager();
            pkgInfo = pm.getPackageArchiveInfo(path, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final ApplicationInfo appInfo = (pkgInfo == null) ? null : pkgInfo.applicationInfo;

        Resources ret = null;

        if (appInfo != null) {
            // Pointing both source paths at the archive lets getResourcesForApplication read its
            // resources from that file.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            try {
                ret = this.appContext.getPackageManager().getResourcesForApplication(
                        appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // This is reached when the package-manager route produced nothing; the result can still be
        // null, and every error along the way is only printed.
        if (ret == null) {
            ret = loadResourcesFromPath(path);
        }
        return ret;
    }

    private Resources loadResourcesFromPath(final String apkPath) {

        final Context context = this.appContext;

        Method addAssetPathMethod = null;
        try {
            addAssetPathMethod = AssetManager.class.getDeclaredMethod(
                    "addAssetPath", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Resources ret = null;
        try {
            // If addAssetPath was not found, the method reference is null and invoke throws; the
            // Throwable catch turns that into a null result.
            final AssetManager asset = AssetManager.class.newInstance();
            addAssetPathMethod.invoke(asset, apkPath);

            // The display metrics and configuration come from the application, so the loaded
            // resources resolve against the current screen and configuration.
            final DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            final Configuration config = context.getResources()
                    .getConfiguration();
            ret = new Resources(asset, metrics, config);
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    public final AssetManager getAssets() {
        if (this.apkResources != null) {
            return this.apkResources.getAssets();
        } else if (this.appContext != null) {
            return this.appContext.getAssets();
        } else {
            return null;
        }
    }

    public final float getDensity() {
        // Zero marks the density as not yet read; it is fetched once from the default display and
        // then reused, with no locking.
        if (this.density == 0f) {
            Context c = this.appContext;
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            this.density = dm.density;
        }
        return this.density;
    }

    // 按参数 dp 换算为像素
    public final int dpToPx(final float dp) {
        // Negative values truncate toward zero after the offset: -1.5 dp at density 2.0 gives -3.0
        // + 0.5 = -2.5, which is cast to -2.
        final float scale = getDensity();
        // At density 2.0 and dp 1.5: 2.0 * 1.5 + 0.5 = 3.5, cast down to 3. The added 0.5 rounds to the
        // nearest pixel.
        return (int) ((scale * dp) + 0.5f);
    }

    public final Typeface loadTypeface(final String name) {
        // The lock makes creating the single cache and loading through it one step, so concurrent
        // callers never create two caches.
        synchronized (this.lock) {
            if (this.fontLoader == null) {
                this.fontLoader = new TypefaceCache();
            }
            // getAssets is read on every call, so fonts come from the APK resources once those are
            // loaded, and from the application assets before that.
            return this.fontLoader.loadTypeface(name, this.getAssets());
        }
    }

}
