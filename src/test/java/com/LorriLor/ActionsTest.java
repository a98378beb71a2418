/*
 * Drives the reader through a Host wrapper. Each test opens a generated presentation, sends
 * numbered actions with Bundle parameters, and checks the Bundle replies, the calls the host
 * recorded, the scroll position and pixels of the drawn view. Touch input is fed as synthetic
 * MotionEvents straight into the views. host.settle or host.await run before the checks that
 * follow the input. host.last(code) gives a recorded call as an Object array whose element 1, and
 * sometimes element 2, holds the values checked.
 */
package com.LorriLor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The host actions of the .ppt reader, driven as the host drives them (540x960 view, 720x540 pt pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class ActionsTest {
    /**
     * JUnit creates a fresh folder for each test's generated documents and deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A null password gives a plain document, unlike the "secret" that the encrypted test passes.
     */
    private Host open(int pages) throws Exception {
        Host host = new Host(new LorriLor());
        host.open(TestDocs.ppt(tmp.newFile(), pages, null));
        return host;
    }

    /**
     * Reads the array as key, value pairs: Integer values go in as ints, any other value is cast
     * to String. An int literal such as 0xFF404040 is stored as an int, and an odd-length array
     * fails at pairs[i + 1].
     */
    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                bundle.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return bundle;
    }

    /**
     * A call whose element 1 is not a Bundle fails here with ClassCastException.
     */
    private static Bundle param(Object[] call) {
        return (Bundle) call[1];
    }

    @Test
    public void singlePageModeTurnsPagesAndComesBack() throws Exception {
        Host host = open(3);
        // Action 22 switches to single-page mode, which callback 318 reports as support false.
        host.action(22, null);
        assertFalse(param(host.last(318)).getBoolean("support"));
        // The page view is laid out for the page shape (960x540, page at x 120..840): page 1 shows.
        assertEquals(TestDocs.COLORS[0], host.draw().getPixel(300, 170));

        View pageView = host.root.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A leftward swipe of 440 px over 30 ms, kept nearly level, turns to the next page.
        int[][] moves = {{500, 300}, {380, 302}, {200, 304}, {60, 306}};
        for (int i = 0; i < moves.length; i++) {
            // The first event goes down, the last goes up, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, moves[i][0], moves[i][1], 0);
            pageView.dispatchTouchEvent(event);
            event.recycle();
        }
        host.settle();
        // Callback 1 counts pages from 1, so page 2 is the one drawn in COLORS[1].
        assertEquals(2, param(host.last(1)).getInt("cur_page"));
        assertEquals(TestDocs.COLORS[1], host.draw().getPixel(300, 170));

        // Action 20000 acts as back. It leaves single-page mode, shows the scroll view again and
        // leaves root with one child.
        assertTrue(host.action(20000, null).getBoolean("handleBack"));
        assertTrue(param(host.last(318)).getBoolean("support"));
        assertEquals(View.VISIBLE, host.reader.scrollView.getVisibility());
        assertEquals(1, host.root.getChildCount());
    }

    @Test
    public void resizeColoursAndTitleBand() throws Exception {
        Host host = open(6);
        // At the 540 px default width a 720x540 pt page scales by 0.75 to 540x405 px.
        assertEquals(TestDocs.COLORS[0], host.draw().getPixel(200, 150));
        // At 360 px the rectangle is 50..150 x 50..125.
        host.action(3, bundle("view_width", 360, "view_height", 960));
        Bitmap view = host.draw();
        // At the 360 px width (200, 150) lies right of the rectangle, on the white page.
        assertEquals(0xFFFFFFFF, view.getPixel(200, 150));
        assertEquals(TestDocs.COLORS[0], view.getPixel(100, 90));

        // Action 15 sets the page background to grey and the extra background to cyan. Action 58
        // reserves a 100 px band on top, which the cyan fills.
        host.action(15, bundle("page_bgColor", 0xFF404040, "extral_bgColor", 0xFF00FFFF));
        host.action(58, bundle("extra_title_height", 100));
        host.action(307, bundle("progress", 0));
        view = host.draw();
        assertEquals(0xFF00FFFF, view.getPixel(10, 50));
        // The band pushes the page down by 100 px, so the earlier point (100, 90) now lies at y
        // 190.
        assertEquals(TestDocs.COLORS[0], view.getPixel(100, 100 + 90));
        // the gap below page 1 (270 px high) shows the page background colour
        assertEquals(0xFF404040, view.getPixel(10, 100 + 275));
        assertTrue(host.reader.isDocumentTop());
    }

    @Test
    public void positionIsSavedAndRestored() throws Exception {
        Host host = open(6);
        // Progress counts pages from 0; page index 3 starts at 3 * 415 = 1245 px.
        host.action(307, bundle("progress", 3));
        int y = host.reader.scrollView.getScrollY();
        // Action 8 saves the scroll offset and the page under it; one page plus its gap is 405 +
        // 10 = 415 px.
        Bundle saved = host.action(8, null);
        assertEquals(y, saved.getInt("PositionY"));
        assertEquals(y / 415, saved.getInt("PageIndex"));

        host.action(307, bundle("progress", 0));
        // Action 7 restores the saved Bundle within 1 px, and callback 316 reports that the
        // restore has completed.
        host.action(7, saved);
        assertEquals(y, host.reader.scrollView.getScrollY(), 1);
        assertTrue(param(host.last(316)).getBoolean("iscompletion"));
        // After action 10029 the reader is no longer in its restoring mode.
        host.action(10029, null);
        assertFalse(host.reader.restoring);
    }

    @Test
    public void positionIsRestoredFromFurtherDown() throws Exception {
        Host host = open(10);
        host.action(307, bundle("progress", 3));
        Bundle saved = host.action(8, null);
        // The saved spot now lies above the current one, so the restore has to scroll back up to
        // it.
        host.action(307, bundle("progress", 9));
        host.action(7, saved);
        assertEquals(saved.getInt("PositionY"), host.reader.scrollView.getScrollY(), 1);
    }

    @Test
    public void jumpToTheLastPageUnderATitleBandReachesTheBottom() throws Exception {
        Host host = open(10);
        host.action(58, bundle("extra_title_height", 100));
        host.action(307, bundle("progress", 9));
        // Page 9 would start at 9 * 415 = 3735, beyond the 4150 - 960 = 3190 the strip can scroll,
        // so the jump stops at the bottom.
        assertEquals(4150 - 960, host.reader.scrollView.getScrollY());
    }

    @Test
    public void jumpsToPageAndPercent() throws Exception {
        // Ten pages of 405 + 10 gap: 4150 px, 3190 of them scroll.
        Host host = open(10);
        // Callback 315 counts from 1, so progress 5 shows page 6 of 10.
        host.action(307, bundle("progress", 5));
        Bundle page = param(host.last(315));
        assertEquals(6, page.getInt("currentPage"));
        assertEquals(10, page.getInt("totalPage"));

        // The percent is in hundredths: 2500 is 25 %, and 25 % of 3190 is 797.5, which lands at
        // 797. Read back, 797 / 3190 is about 24.98 %, so the reported percent is checked within
        // 1.
        host.action(350, bundle("percent", 2500));
        assertEquals(797, host.reader.scrollView.getScrollY());
        assertEquals(2499, param(host.last(315)).getInt("percent"), 1);
        assertEquals(3, param(host.last(315)).getInt("currentPage"));
    }

    @Test
    public void pagesToBitmapsAndPageSizes() throws Exception {
        Host host = open(4);
        // Action 331 renders one page into a 360x270 bitmap, which comes back as element 2 of
        // callback 302. startpage 1 is the second page, COLORS[1].
        host.action(331, bundle("startpage", 1, "width", 360, "height", 270));
        host.await(302, 1);
        Bitmap bitmap = (Bitmap) host.last(302)[2];
        assertEquals(360, bitmap.getWidth());
        assertEquals(270, bitmap.getHeight());
        assertEquals(TestDocs.COLORS[1], bitmap.getPixel(100, 87));

        // Page sizes come in points, one entry per page from startpage to endpage inclusive.
        Bundle sizes = host.action(333, bundle("startpage", 1, "endpage", 2));
        assertArrayEquals(new int[]{720, 720}, sizes.getIntArray("page_width_arr"));
        assertArrayEquals(new int[]{540, 540}, sizes.getIntArray("page_height_arr"));
        // A start after the end falls back to all four pages, counted from 0.
        sizes = host.action(333, bundle("startpage", 3, "endpage", 1));
        assertEquals(0, sizes.getInt("startpage"));
        assertEquals(4, sizes.getIntArray("page_width_arr").length);

        assertTrue(host.action(332, null).getBoolean("can_page2bmp"));
        assertTrue(host.action(11030, null).getBoolean("support_scrollBar"));
        assertEquals("LorriLor", host.action(10001, null).getString("name"));
        assertEquals("11.2.5.1", host.action(10000, null).getString("version"));
    }

    @Test
    public void encryptedDocumentOpensWithItsPassword() throws Exception {
        Host host = new Host(new LorriLor());
        // Action 312 is asked before anything is opened.
        assertTrue(host.action(312, null).getBoolean("encryptEnabled"));
        host.open(TestDocs.ppt(tmp.newFile(), 2, "secret"));
        assertNotNull(host.last(312));
        assertEquals("ppte", param(host.last(19)).getString("realtype"));

        // Action 309 checks a password. Only the right one validates, and then the document opens
        // with errcode 0 and two pages.
        assertFalse(host.action(309, bundle("pwd", "wrong")).getBoolean("validpass"));
        assertTrue(host.action(309, bundle("pwd", "secret")).getBoolean("validpass"));
        host.await(19, 2);
        host.settle();
        assertEquals(0, param(host.last(19)).getInt("errcode"));
        assertEquals(2, ((Bundle) host.last(303)[2]).getInt("totalpage"));
        assertEquals(TestDocs.COLORS[0], host.draw().getPixel(150, 130));
    }

    @Test
    public void gesturesReachTheHostAndFinishStopsThreads() throws Exception {
        Host host = open(4);
        View strip = host.reader.scrollView;
        long t = SystemClock.uptimeMillis();
        // a slow drag up: it starts past the 100 px slop, at 680, and moves 180 px from there
        int[] ys = {800, 680, 600, 500, 500};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events 300 ms apart keep the drag slow. Scrolling counts from 680, where the slop is
            // passed, so ending at 500 scrolls 180 px.
            MotionEvent event = MotionEvent.obtain(t, t + 300 * i, action, 270, ys[i], 0);
            strip.dispatchTouchEvent(event);
            event.recycle();
        }
        host.settle();
        // The drag reaches the host as calls -2 and -4.
        assertNotNull(host.last(-2));
        assertNotNull(host.last(-4));
        assertEquals(180, strip.getScrollY());

        // a two-finger pinch apart
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        t = SystemClock.uptimeMillis();
        // The two fingers spread from 140 px to 440 px apart, about 3.1 times, so the scale
        // reported through callback -6 goes above 1.5.
        int[][] spreads = {{200, 340}, {150, 390}, {100, 440}, {50, 490}};
        strip.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, props, 1, spreads[0]));
        // The shifted index 1 marks the second pointer going down.
        strip.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, spreads[0]));
        for (int i = 1; i < spreads.length; i++) {
            strip.dispatchTouchEvent(touch(t, t + 10 + 30 * i, MotionEvent.ACTION_MOVE, props, 2, spreads[i]));
        }
        strip.dispatchTouchEvent(touch(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 2, spreads[3]));
        strip.dispatchTouchEvent(touch(t, t + 210, MotionEvent.ACTION_UP, props, 1, spreads[3]));
        host.settle();
        assertNotNull(host.last(-5));
        assertTrue((Float) host.last(-6)[1] > 1.5f);

        // a tap
        t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // The tap at (100, 100) reaches the host as call -1, carrying 100.
        assertEquals(100, host.last(-1)[1]);

        // The render thread is captured before toFinish, which must stop it within 5 s and empty
        // root.
        Thread render = host.reader.renderQueue.thread;
        host.reader.toFinish();
        render.join(5000);
        assertFalse(render.isAlive());
        assertEquals(0, host.root.getChildCount());
    }

    /**
     * Places count pointers at y 500 with x taken from xs. With count 1, only the first of props
     * and xs is used.
     */
    private static MotionEvent touch(long down, long time, int action, MotionEvent.PointerProperties[] props, int count, int[] xs) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
