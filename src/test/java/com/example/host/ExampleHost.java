/*
 * Runs one document through a reader as a host app would, under Robolectric, and saves PNGs of the
 * root view after opening and after each action. run reads host.args, sizes a FrameLayout root in
 * an Activity, lets BitmapRenderer.convertToHtml pick the reader by content and opens it, then
 * replays doAction ids with parameter bundles or named gestures. After each step, settle pumps the
 * main looper until the open has been reported, the PPT and AsyncTask threads are idle and three
 * passes in a row match the pixels of the pass before; followOrientation swaps width and height
 * when the reader asks for another orientation. PrintingListener logs callbacks, marks the open
 * and saves callback bitmaps.
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.LorriLor.BitmapRenderer;
import com.LorriLor.LorriLor;
import com.quaviza.reader.render.TalmeTix;
import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example host: does the host app's part for one document and writes what the root view shows
 * to PNGs. Not a test (surefire's default patterns skip it); run it with
 * {@code mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 * -Dhost.args="deck.ppt 1080x1920 22 307:progress=2"}: the document, the root view's size, then
 * actions, each {@code id} or {@code id:key=value,...} (the param bundle). PNGs go to host.out
 * (default target/host).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
    /**
     * Set by PrintingListener on an open report and read in settle's loop; it is volatile so that
     * a write from whatever thread the reader calls back on is seen.
     */
    private volatile boolean opened;
    /**
     * Current view size in pixels; followOrientation swaps the two values when the screen turns.
     */
    private int width;
    private int height;
    /**
     * The size given in host.args, kept to choose landscape when the reader has not asked for
     * portrait.
     */
    private int naturalWidth;
    private int naturalHeight;
    private Activity activity;
    private FrameLayout root;
    private IReader reader;
    private String path;
    private File out;

    @Test
    public void run() throws Exception {
        // The words are split on whitespace: the document, WIDTHxHEIGHT, then actions; with fewer
        // than two words, the read of args[1] fails.
        String[] args = System.getProperty("host.args", "").trim().split("\\s+");
        File out = new File(System.getProperty("host.out", "target/host"));
        out.mkdirs();
        String[] size = args[1].split("x");
        width = naturalWidth = Integer.parseInt(size[0]);
        height = naturalHeight = Integer.parseInt(size[1]);
        // At mdpi a dp is a pixel, so the screen matches the size of the bitmap drawn later.
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root, new FrameLayout.LayoutParams(width, height));

        this.out = out;
        path = args[0];
        // The plug-in's own type detection picks the reader; a web page is written out, not opened.
        int type = -1;
        try {
            type = BitmapRenderer.convertToHtml(path, out.getPath());
        } catch (FileNotFoundException e) {
            System.out.println(e);
        }
        System.out.println("type " + BitmapRenderer.getFileTypeName(type));
        // Types 0, 5 and 6 are not opened: for 0 and 6 the written docreader.html is named, and
        // for 5 nothing more is printed.
        if (type == 0 || type == 5 || type == 6) {
            if (type != 5) {
                System.out.println("page written to " + new File(out, "docreader.html"));
            }
            return;
        }
        // Type 2 goes straight to TalmeTix; anything else gets a LorriLor whose status listener,
        // whatever the status, reopens the same path with TalmeTix.
        open(type == 2 ? new TalmeTix() : new LorriLor(status -> open(new TalmeTix())));
        settle();
        snapshot(new File(out, "00-open.png"));

        for (int i = 2; i < args.length; i++) {
            // The split is at the first colon only, so a typed text or a value may itself hold
            // colons.
            String[] action = args[i].split(":", 2);
            // An all-digit word is a doAction id: 307:progress=2 calls doAction(307, {progress=2},
            // result).
            if (action[0].matches("\\d+")) {
                Bundle param = action.length > 1 ? bundle(action[1]) : new Bundle();
                Bundle result = new Bundle();
                reader.doAction(Integer.parseInt(action[0]), param, result);
                System.out.println("action " + args[i] + " -> " + text(result));
            } else {
                gesture(action[0], action.length > 1 ? action[1] : "");
            }
            settle();
            // Settling both before and after followOrientation lets a requested turn be applied
            // and then redrawn before the snapshot.
            followOrientation(reader);
            settle();
            // Files are numbered from 01 after 00-open: with host.args deck.ppt 1080x1920 22
            // 307:progress=2 the files are 01-22.png and 02-307.png.
            snapshot(new File(out, String.format("%02d-%s.png", i - 1, action[0])));
        }
        reader.toFinish();
    }

    /**
     * Opens the document with a reader: TalmeTix reads pptx, LorriLor binary ppt. LorriLor reports
     * an OOXML file through its StatusListener, and the file then goes to TalmeTix. The reader's
     * resource APK is the pptxRes.apk that the build packs into target/.
     */
    private void open(IReader next) {
        // The previous reader is finished before the next one takes the same root view, as happens
        // when LorriLor hands an OOXML file on.
        if (reader != null) {
            reader.toFinish();
        }
        reader = next;
        reader.setActivity(activity);
        reader.setLibsPath("target", out.getPath());
        // A new listener comes with each open, so its bitmap count starts again at 1.
        reader.setListener(new PrintingListener(out));
        reader.setRootView(root);
        reader.openBook(path, "");
    }

    /**
     * The user's part: tap, doubletap and longpress at X,Y; drag:X,Y,X2,Y2; pinch:X,Y,FACTOR (two
     * fingers 100 px either side of X,Y moving to FACTOR times that); type:TEXT, committed through
     * the focused view's InputConnection as a soft keyboard does; backspace. The clock then runs on
     * a second, so that what the reader posts for later (long press, caret, redraws) happens.
     */
    private void gesture(String word, String spec) {
        // Holds up to four numbers; any not given stay 0, and a spec that is not all digits,
        // signs, dots and commas, such as typed text, leaves all four at 0.
        float[] p = new float[4];
        String[] numbers = spec.split(",");
        for (int i = 0; i < numbers.length && spec.matches("[-\\d.,]+"); i++) {
            p[i] = Float.parseFloat(numbers[i]);
        }
        long t = SystemClock.uptimeMillis();
        switch (word) {
            case "doubletap":
                ReaderHost.touch(root, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
                ReaderHost.touch(root, t, t + 50, MotionEvent.ACTION_UP, p[0], p[1]);
                t += 150;
                // fall through: the second tap
            case "tap":
                ReaderHost.touch(root, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
                ReaderHost.touch(root, t, t + 50, MotionEvent.ACTION_UP, p[0], p[1]);
                break;
            case "longpress":
                ReaderHost.touch(root, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
                // The clock runs 1 s between down and up, so what the reader posts for a long
                // press runs while the finger is still down.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                ReaderHost.touch(root, t, t + 1000, MotionEvent.ACTION_UP, p[0], p[1]);
                break;
            case "drag":
                ReaderHost.touch(root, t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
                // Ten moves 20 ms apart along a straight line: drag:0,0,100,50 is at (50, 25) on
                // move 5 and reaches the end point on move 10.
                for (int i = 1; i <= 10; i++) {
                    ReaderHost.touch(root, t, t + 20 * i, MotionEvent.ACTION_MOVE,
                            p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10);
                }
                ReaderHost.touch(root, t, t + 200, MotionEvent.ACTION_UP, p[2], p[3]);
                break;
            case "pinch":
                int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                ReaderHost.touch(root, t, t, MotionEvent.ACTION_DOWN, p[0], p[1] - 100);
                // Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action,
                // so this is the second finger going down.
                ReaderHost.touch(root, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << second),
                        p[0], p[1] - 100, p[0], p[1] + 100);
                float span = 100;
                for (int i = 1; i <= 10; i++) {
                    // The span grows linearly to 100 * FACTOR: pinch:X,Y,2 ends with a span of
                    // 200, fingers 400 px apart, and a FACTOR below 1 pinches in.
                    span = 100 + 100 * (p[2] - 1) * i / 10;
                    ReaderHost.touch(root, t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE,
                            p[0], p[1] - span, p[0], p[1] + span);
                }
                ReaderHost.touch(root, t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << second),
                        p[0], p[1] - span, p[0], p[1] + span);
                ReaderHost.touch(root, t, t + 230, MotionEvent.ACTION_UP, p[0], p[1] - span);
                break;
            case "type":
                // Needs a focused view under root; findFocus returns null otherwise and the call
                // fails.
                root.findFocus().onCreateInputConnection(new EditorInfo()).commitText(spec, 1);
                break;
            case "backspace":
                root.findFocus().onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
                break;
            default:
                throw new IllegalArgumentException("no such action: " + word);
        }
        System.out.println("gesture " + word + " " + spec);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs the UI thread until the open has been reported, the reader's worker threads (load and
     * render) wait, and the drawn view stops changing.
     */
    private void settle() throws InterruptedException {
        int[] last = null;
        int stable = 0;
        // Runs for up to 30 s and ends early once three passes in a row find the open reported, no
        // worker running and the same pixels as the pass before.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && stable < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            int[] now = pixels(draw());
            // Any change in the pixels, a running worker or a missing open report resets the count
            // to 0.
            stable = opened && !working() && Arrays.equals(now, last) ? stable + 1 : 0;
            last = now;
        }
    }

    private static boolean working() {
        // Only threads named PPT... or AsyncTask... count, and only while RUNNABLE; waiting or
        // blocked ones count as idle.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getState() == Thread.State.RUNNABLE
                    && (thread.getName().startsWith("PPT") || thread.getName().startsWith("AsyncTask"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the screen when the reader asked for another orientation (single-page mode follows the
     * page shape), and tells the reader the new size as a host does.
     */
    private void followOrientation(IReader reader) {
        int wanted = activity.getRequestedOrientation();
        // Landscape when the reader asked for it, or when it did not ask for portrait and the size
        // from host.args is wider than tall.
        boolean landscape = wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || (wanted != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && naturalWidth > naturalHeight);
        // Example: 1080x1920 with a landscape request gives landscape true while width > height is
        // false, so the size turns to 1920x1080.
        if (landscape != width > height) {
            int turned = width;
            width = height;
            height = turned;
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
            Bundle size = new Bundle();
            size.putInt("view_width", width);
            size.putInt("view_height", height);
            // Action 3 with view_width and view_height is how the reader learns the new view size.
            reader.doAction(3, size, new Bundle());
            System.out.println("turned to " + width + "x" + height);
        }
    }

    private Bitmap draw() {
        // Exact measure specs and a layout at the full size let the view draw off screen into an
        // ARGB_8888 bitmap of exactly width x height.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void snapshot(File file) throws Exception {
        write(draw(), file);
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + file);
    }

    /** "key=value,..." to a bundle: whole numbers (also 0x..) as int, others with a dot as float. */
    static Bundle bundle(String spec) {
        Bundle bundle = new Bundle();
        for (String pair : spec.split(",")) {
            String[] kv = pair.split("=", 2);
            // Each pair needs an equals sign; a pair without one fails at kv[1].
            String value = kv[1];
            // Values are tried in order: boolean words, then whole numbers, then numbers with a
            // dot, else a string, so 1 becomes an int and 1.0 a float.
            if (value.equals("true") || value.equals("false")) {
                bundle.putBoolean(kv[0], Boolean.parseBoolean(value));
            } else if (value.matches("-?(\\d+|0x[0-9a-fA-F]+)")) {
                // Long.decode takes decimal or 0x hex and intValue keeps the low 32 bits, so
                // 0xFFFFFFFF becomes -1, the int form of an ARGB colour.
                bundle.putInt(kv[0], Long.decode(value).intValue());
            } else if (value.matches("-?\\d*\\.\\d+")) {
                bundle.putFloat(kv[0], Float.parseFloat(value));
            } else {
                bundle.putString(kv[0], value);
            }
        }
        return bundle;
    }

    static String text(Object value) {
        if (!(value instanceof Bundle)) {
            return String.valueOf(value);
        }
        Bundle bundle = (Bundle) value;
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            Object item = bundle.get(key);
            // A separator goes before every entry except the first, once the builder holds more
            // than the brace; int arrays print their elements.
            text.append(text.length() > 1 ? ", " : "").append(key).append('=')
                    .append(item instanceof int[] ? Arrays.toString((int[]) item) : item);
        }
        return text.append('}').toString();
    }

    /** Prints every callback; says yes to the password question (312) and saves 302 bitmaps. */
    private final class PrintingListener implements IReaderCallbackListener {
        private final File out;
        private int bitmaps;

        PrintingListener(File out) {
            this.out = out;
        }

        @Override
        public void callbackAction(int actionId, Object param, Object result) {
            if (actionId == 312 && result instanceof Bundle) {
                ((Bundle) result).putBoolean("encrypt_support", true);
            }
            System.out.println("callback " + actionId + " " + text(param) + " "
                    + (result instanceof Bitmap ? "bitmap" : text(result)));
            // Callback 210 counts too, so settle also stops waiting when the reader reports an
            // open error through it.
            if (actionId == 19 || actionId == 210) {
                opened = true;
            }
            if (actionId == 302 && result instanceof Bitmap) {
                try {
                    // Numbered per listener from 1; a new open's listener restarts at bitmap-1.png
                    // and overwrites the earlier files.
                    write((Bitmap) result, new File(out, "bitmap-" + (++bitmaps) + ".png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSingleTap(int x, int y) {
            System.out.println("onSingleTap " + x + "," + y);
        }

        @Override
        public void onScrollBegin(float scale) {
            System.out.println("onScrollBegin " + scale);
        }

        @Override
        public void onScroll(float scale) {
            System.out.println("onScroll " + scale);
        }

        @Override
        public void onScrollEnd(float scale) {
            System.out.println("onScrollEnd " + scale);
        }

        @Override
        public void onScaleBegin(float scale) {
            System.out.println("onScaleBegin " + scale);
        }

        @Override
        public void onScaleEnd(float scale) {
            System.out.println("onScaleEnd " + scale);
        }
    }
}
