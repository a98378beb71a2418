package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Plays the host for a reader in the tests: gives it an Activity and a root view, draws that view,
 * and records every callback as {id, param, result}; the tap, scroll and scale callbacks under the
 * ids -1 to -6. It answers the 312 question with encryptSupport.
 */
public abstract class ReaderHost<R extends IReader> implements IReaderCallbackListener {
    /** Display and root view size set by the tests' qualifiers (w540dp-h960dp-mdpi). */
    public static final int W = 540;
    public static final int H = 960;

    public final List<Object[]> calls = new ArrayList<>();
    public boolean encryptSupport = true;
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout root = new FrameLayout(activity);
    public final R reader;

    protected ReaderHost(R reader) {
        this.reader = reader;
        activity.setContentView(root);
        reader.setActivity(activity);
        reader.setLibsPath(activity.getCacheDir().getPath(), activity.getCacheDir().getPath());
        reader.setListener(this);
        reader.setRootView(root);
    }

    /** Whether the reader's render threads still have work. */
    protected abstract boolean busy();

    public void open(File file) throws InterruptedException {
        reader.openBook(file.getPath(), "");
        await(19, 1);
        settle();
    }

    public Bundle action(int id, Bundle param) throws InterruptedException {
        Bundle result = new Bundle();
        reader.doAction(id, param, result);
        settle();
        return result;
    }

    /** Runs the UI thread until callback id has come count times. */
    public void await(int id, int count) throws InterruptedException {
        for (int i = 0; i < 500 && count(id) < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the UI thread, drawing, until the reader's threads are idle and the picture is stable. */
    public void settle() throws InterruptedException {
        int[] last = null;
        for (int i = 0, stable = 0; i < 500 && stable < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int[] now = pixels(draw());
            stable = !busy() && Arrays.equals(now, last) ? stable + 1 : 0;
            last = now;
            Thread.sleep(20);
        }
    }

    public Bitmap draw() {
        root.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, W, H);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Sends view one touch event with a pointer at each x, y pair. */
    public static void touch(View view, long down, long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(down, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public synchronized int count(int id) {
        int n = 0;
        for (Object[] call : calls) {
            n += (Integer) call[0] == id ? 1 : 0;
        }
        return n;
    }

    /** The last callback id as {id, param, result}, or null. */
    public synchronized Object[] last(int id) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if ((Integer) calls.get(i)[0] == id) {
                return calls.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized void callbackAction(int actionId, Object param, Object result) {
        if (actionId == 312 && result instanceof Bundle) {
            ((Bundle) result).putBoolean("encrypt_support", encryptSupport);
        }
        calls.add(new Object[]{actionId, param, result});
    }

    @Override
    public synchronized void onSingleTap(int x, int y) {
        calls.add(new Object[]{-1, x, y});
    }

    @Override
    public synchronized void onScrollBegin(float scale) {
        calls.add(new Object[]{-2, scale, null});
    }

    @Override
    public synchronized void onScroll(float scale) {
        calls.add(new Object[]{-3, scale, null});
    }

    @Override
    public synchronized void onScrollEnd(float scale) {
        calls.add(new Object[]{-4, scale, null});
    }

    @Override
    public synchronized void onScaleBegin(float scale) {
        calls.add(new Object[]{-5, scale, null});
    }

    @Override
    public synchronized void onScaleEnd(float scale) {
        calls.add(new Object[]{-6, scale, null});
    }
}
