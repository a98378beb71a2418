package com.LorriLor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.example.host.CallbackRecorder;

import java.io.File;
import java.util.Arrays;

import org.robolectric.Robolectric;

/** Plays the host for a LorriLor in the tests: records every callback and draws the root view. */
final class Host extends CallbackRecorder {
    /** Display and root view size set by the tests' qualifiers (w540dp-h960dp-mdpi). */
    static final int W = 540;
    static final int H = 960;

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout root = new FrameLayout(activity);
    final LorriLor reader;

    Host(LorriLor reader) {
        this.reader = reader;
        activity.setContentView(root);
        reader.setActivity(activity);
        reader.setLibsPath(activity.getCacheDir().getPath(), activity.getCacheDir().getPath());
        reader.setListener(this);
        reader.setRootView(root);
    }

    void open(File file) throws InterruptedException {
        reader.openBook(file.getPath(), "");
        await(19, 1);
        settle();
    }

    Bundle action(int id, Bundle param) throws InterruptedException {
        Bundle result = new Bundle();
        reader.doAction(id, param, result);
        settle();
        return result;
    }

    /** Runs the UI thread until callback id has come count times. */
    void await(int id, int count) throws InterruptedException {
        for (int i = 0; i < 500 && count(id) < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the UI thread, drawing, until the render thread is idle and the picture is stable. */
    void settle() throws InterruptedException {
        int[] last = null;
        for (int i = 0, stable = 0; i < 500 && stable < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int[] now = pixels(draw());
            PageLoader loader = reader.renderQueue;
            boolean idle = loader == null || loader.thread == null
                    || (loader.queue.isEmpty() && loader.thread.getState() == Thread.State.WAITING);
            stable = idle && Arrays.equals(now, last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(20);
        }
    }

    Bitmap draw() {
        root.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, W, H);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
