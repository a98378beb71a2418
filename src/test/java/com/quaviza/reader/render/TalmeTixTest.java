/*
 * Drives the TalmeTix .pptx reader through a ReaderHost subclass the way an app host would. Each
 * test writes a deck with TestDecks into a temporary folder, sends numbered actions with Bundle
 * arguments and replays touches on the root view. It then checks the callbacks the reader
 * reported, looked up by id through last and count, and pixels of the drawn root view. Pixel
 * probes follow the page geometry in the class comment, so a given y lands on a known page or gap.
 * Most tests end with toFinish, and several use await before reading a callback that comes later.
 */
package com.quaviza.reader.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.example.host.ReaderHost;
import com.quaviza.pptx.TestDecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The .pptx reader driven as a host drives it, on test decks of 16:9 slides (1280 x 720 px): in the
 * 540 px wide strip a page is 303.75 px tall, and pages follow each other every 313.75 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class TalmeTixTest {
    /**
     * Slide fill XML handed to TestDecks, one per slide; RED_FILL and BLUE_FILL should draw
     * exactly as RED and BLUE below.
     */
    static final String RED_FILL = "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>";
    static final String BLUE_FILL = "<a:solidFill><a:srgbClr val=\"0000FF\"/></a:solidFill>";
    /** accent1 (4472C4) darker 50%, through the master's colour map and the theme. */
    static final String DARK_FILL = "<a:solidFill><a:schemeClr val=\"accent1\"><a:lumMod val=\"50000\"/></a:schemeClr></a:solidFill>";
    /** Red at the top to blue at the bottom (90 degrees), the stops given out of order. */
    static final String GRADIENT_FILL = "<a:gradFill><a:gsLst><a:gs pos=\"100000\"><a:srgbClr val=\"0000FF\"/></a:gs>"
            + "<a:gs pos=\"0\"><a:srgbClr val=\"FF0000\"/></a:gs></a:gsLst><a:lin ang=\"5400000\" scaled=\"0\"/></a:gradFill>";
    /**
     * The opaque ARGB values the fills must draw as; DARK is compared exactly, so any change in
     * how the theme colour and lumMod are resolved shows up here.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, DARK = 0xFF1F3864;

    /**
     * A fresh folder per test, so each test's a.pptx or t.pptx is a new file and nothing carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Six slides repeating red, blue, dark, so slide index i shows colour i % 3: slide 4 (cur_page
     * 5) is blue and slide 5 is dark.
     */
    private File deck() throws Exception {
        return TestDecks.write(tmp.newFile("a.pptx"), RED_FILL, BLUE_FILL, DARK_FILL, RED_FILL, BLUE_FILL, DARK_FILL);
    }

    @Test
    public void openReportsAndShowsPagesAtTheSlideProportions() throws Exception {
        Host host = new Host();
        host.open(TestDecks.write(tmp.newFile("a.pptx"), RED_FILL, BLUE_FILL, DARK_FILL, GRADIENT_FILL));
        Bundle opened = (Bundle) host.last(19)[1];
        assertEquals(0, opened.getInt("errcode"));
        assertEquals("pptx", opened.getString("realtype"));
        // totalpage counts the four slides written above, and callback 103 must arrive exactly
        // once for one open.
        assertEquals(4, ((Bundle) host.last(303)[2]).getInt("totalpage"));
        assertEquals(1, host.count(103));
        Bitmap view = host.draw();
        // Probes at x 270, the strip's centre: y 150 and 302 are inside page 0 (0 to 303.75), 308
        // is in the 10 px gap before page 1 at 313.75, 450 is in page 1, and 780 is in page 2
        // (627.5 to 931.25).
        assertEquals(RED, view.getPixel(270, 150));
        assertEquals(RED, view.getPixel(270, 302));
        assertNotEquals(RED, view.getPixel(270, 308));
        assertEquals(BLUE, view.getPixel(270, 450));
        assertEquals(DARK, view.getPixel(270, 780));
        // The gradient page starts at 941.25: near its top it is still almost red.
        int top = view.getPixel(270, 945);
        assertTrue(Color.red(top) > 0xF0 && Color.blue(top) < 0x10);
        host.reader.toFinish();
    }

    @Test
    public void damagedAndMissingFilesReportTheirErrors() throws Exception {
        Host host = new Host();
        File damaged = tmp.newFile("d.pptx");
        Files.write(damaged.toPath(), "not a zip".getBytes());
        // A file that is not a zip must still finish opening with an error, reported with the same
        // code through both callback 19 and callback 210.
        host.open(damaged);
        // No presentation is found in it: reported as an empty presentation (DAMAGED_FILE_THIRD).
        assertEquals(800014, ((Bundle) host.last(19)[1]).getInt("errcode"));
        assertEquals(800014, ((Bundle) host.last(210)[1]).getInt("errcode"));

        host = new Host();
        // The parser's FILE_NOT_FOUND.
        host.open(new File(tmp.getRoot(), "missing.pptx"));
        assertEquals(-102, ((Bundle) host.last(19)[1]).getInt("errcode"));
    }

    @Test
    public void pageModeTurnsPagesAndGoesBack() throws Exception {
        Host host = new Host();
        host.open(deck());
        // After action 22 the reader is no longer at the document top and callback 318 reports
        // support false.
        host.action(22, null);
        assertFalse(((Bundle) host.last(318)[1]).getBoolean("support"));
        assertFalse(host.reader.isDocumentTop());
        assertEquals(RED, host.draw().getPixel(300, 270));
        // A leftward swipe of 300 px turns forward one page, from the red slide 0 to the blue
        // slide 1.
        host.swipe(400, 300, 100, 280);
        assertEquals(BLUE, host.draw().getPixel(300, 270));
        // The first back action is handled: callback 318 reports support true again and cur_page
        // is 2, the page that was shown; a second back is reported as not handled.
        assertTrue(host.action(20000, null).getBoolean("handleBack"));
        assertTrue(((Bundle) host.last(318)[1]).getBoolean("support"));
        assertEquals(2, ((Bundle) host.last(1)[1]).getInt("cur_page"));
        assertFalse(host.action(20000, null).getBoolean("handleBack"));
        host.reader.toFinish();
    }

    @Test
    public void positionIsSavedRestoredAndJumpedTo() throws Exception {
        Host host = new Host();
        host.open(deck());
        // progress is a zero-based page index while cur_page is one-based: progress 4 reports
        // cur_page 5.
        host.action(307, bundle("progress", 4));
        assertEquals(5, ((Bundle) host.last(1)[1]).getInt("cur_page"));
        // The Bundle returned by action 8 is handed back unchanged to action 7, after a jump to
        // percent 0 has moved the reader to the top.
        Bundle saved = host.action(8, null);
        host.action(350, bundle("percent", 0));
        assertTrue(host.reader.isDocumentTop());
        host.action(7, saved);
        // The restore is checked both through callback 316's iscompletion flag and through the
        // page it lands on.
        assertTrue(((Bundle) host.last(316)[1]).getBoolean("iscompletion"));
        assertEquals(5, ((Bundle) host.last(1)[1]).getInt("cur_page"));
        host.action(10029, null);
        // percent 10000 lands on cur_page 6, the last of the six pages.
        host.action(350, bundle("percent", 10000));
        assertEquals(6, ((Bundle) host.last(1)[1]).getInt("cur_page"));
        host.reader.toFinish();
    }

    @Test
    public void pagesGoToBitmapsAndReportTheirSizes() throws Exception {
        Host host = new Host();
        host.open(deck());
        // startpage is zero-based here, so 1 asks for the blue second slide, scaled into a 200 x
        // 150 bitmap whose centre pixel is probed.
        Bundle request = bundle("startpage", 1);
        request.putInt("width", 200);
        request.putInt("height", 150);
        host.action(331, request);
        // The bitmap arrives later in callback 302, so the test waits for it before reading.
        host.await(302);
        Bitmap page = (Bitmap) host.last(302)[2];
        assertEquals(200, page.getWidth());
        assertEquals(150, page.getHeight());
        assertEquals(BLUE, page.getPixel(100, 75));
        // With startpage -1 the reply covers every page: endpage is the zero-based index 5 of the
        // sixth slide, and the size arrays hold slide pixels, 1280 x 720, not strip sizes.
        Bundle sizes = host.action(333, bundle("startpage", -1));
        assertEquals(5, sizes.getInt("endpage"));
        assertEquals(1280, sizes.getIntArray("page_width_arr")[5]);
        assertEquals(720, sizes.getIntArray("page_height_arr")[5]);
        host.reader.toFinish();
    }

    @Test
    public void sizeColoursAndBandsChangeTheStrip() throws Exception {
        Host host = new Host();
        host.open(deck());
        // page_bgColor shows in the gaps between pages and extral_bgColor in the title band, as
        // the probes below check.
        Bundle colours = bundle("page_bgColor", 0xFF123456);
        colours.putInt("extral_bgColor", 0xFF654321);
        host.action(15, colours);
        // A 100 px band above the first page shifts the strip down by 100: y 50 is band, y 150 is
        // page 0 (100 to 403.75), and y 408 is in the gap from 403.75 to 413.75.
        Bundle band = bundle("extra_title_height", 100);
        band.putBoolean("extra_scroll_query_support", true);
        assertTrue(host.action(58, band).getBoolean("extra_supported"));
        host.action(307, bundle("progress", 0));
        Bitmap view = host.draw();
        assertEquals(0xFF654321, view.getPixel(270, 50));
        assertEquals(RED, view.getPixel(270, 150));
        assertEquals(0xFF123456, view.getPixel(270, 100 + 308));
        Bundle size = bundle("view_width", 270);
        size.putInt("view_height", 960);
        // After the view is narrowed to 270 px, x 400 no longer falls on a page and shows
        // page_bgColor.
        host.action(3, size);
        assertEquals(0xFF123456, host.draw().getPixel(400, 150));
        host.reader.toFinish();
    }

    @Test
    public void dragAndPinchAreReported() throws Exception {
        Host host = new Host();
        host.open(deck());
        // An upward drag of 500 px moves the strip away from the top and must raise callbacks -2
        // and -4 at least once each.
        host.swipe(270, 800, 280, 300);
        assertTrue(host.count(-2) > 0);
        assertTrue(host.count(-4) > 0);
        assertFalse(host.reader.isDocumentTop());
        host.pinch();
        // One pinch gives exactly one -5 callback, and the last -6 value is above 1 because the
        // fingers end farther apart than they start.
        assertEquals(1, host.count(-5));
        assertTrue((Float) host.last(-6)[1] > 1f);
        host.reader.toFinish();
    }

    @Test
    public void encryptedDeckAsksForThePasswordAndOpens() throws Exception {
        File plain = TestDecks.write(tmp.newFile("plain.pptx"));
        File locked = tmp.newFile("locked.pptx");
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // Agile encryption packs the plain deck into an OLE2 file system, the container POI
            // uses for password-protected OOXML.
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword("secret");
            try (OutputStream out = encryptor.getDataStream(fs); InputStream in = new FileInputStream(plain)) {
                in.transferTo(out);
            }
            // Written only after the inner try has closed the data stream, so fs already holds the
            // complete encrypted package.
            try (FileOutputStream out = new FileOutputStream(locked)) {
                fs.writeFilesystem(out);
            }
        }
        Host host = new Host();
        host.open(locked);
        // Opening the locked file asks for a password once, through callback 312.
        assertEquals(1, host.count(312));
        Bundle pwd = new Bundle();
        pwd.putString("pwd", "wrong");
        // Action 309 answers each password at once through validpass: the wrong one is refused,
        // the right one accepted.
        assertFalse(host.action(309, pwd).getBoolean("validpass"));
        pwd.putString("pwd", "secret");
        assertTrue(host.action(309, pwd).getBoolean("validpass"));
        // The accepted password leads to callback 19 a second time; only that later result is
        // read.
        host.await(19, 2);
        host.settle();
        Bundle opened = (Bundle) host.last(19)[1];
        assertEquals(0, opened.getInt("errcode"));
        assertEquals("pptxe", opened.getString("realtype"));
        assertEquals(RED, host.draw().getPixel(270, 150));
        // While the decrypted deck is open, exactly one entry sits in the cache folder zip; after
        // toFinish it must be gone, and the loop polls up to 100 x 20 ms = 2 s because removal may
        // still be running when toFinish returns.
        File extracted = new File(host.activity.getCacheDir(), "zip");
        assertEquals(1, extracted.list().length);
        host.reader.toFinish();
        for (int i = 0; i < 100 && extracted.list().length > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, extracted.list().length);
    }

    /** One white slide with the text box "Hello" (40 pt) at 100, 100 px: at 42, 42 in the strip. */
    private File textDeck() throws Exception {
        // 952500 EMU is 100 px at 9525 EMU per px, and the strip scale 540 / 1280 = 0.421875 puts
        // it at 42.2 px; the 5715000 x 1905000 box is 600 x 200 px on the slide.
        return TestDecks.writeShapes(tmp.newFile("t.pptx"), "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"t\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"952500\" y=\"952500\"/><a:ext cx=\"5715000\" cy=\"1905000\"/></a:xfrm><a:prstGeom prst=\"rect\"/></p:spPr>"
                + "<p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr sz=\"4000\"/><a:t>Hello</a:t></a:r></a:p></p:txBody></p:sp>");
    }

    @Test
    public void longPressReportsTheSelectedText() throws Exception {
        Host host = new Host();
        host.open(textDeck());
        // Action 401 turns editing on before the long press at 60, 60, which falls inside the text
        // box.
        host.action(401, null);
        host.longPress(60, 60);
        Bundle selection = (Bundle) host.last(410)[1];
        // Callback 410 reports a one-letter selection, "e", and that the box can be edited.
        assertEquals("e", selection.getString("text"));
        assertTrue(selection.getBoolean("editable"));
        host.reader.toFinish();
    }

    @Test
    public void typingInEditModeChangesThePage() throws Exception {
        Host host = edited(textDeck());
        // inked holds only once the two typed letters push the glyphs past x 100; callback 104
        // then marks the document modified.
        assertTrue(inked(host));
        assertTrue(((Bundle) host.last(104)[1]).getBoolean("modified"));
        host.reader.toFinish();
    }

    @Test
    public void undoTakesTheTypingBack() throws Exception {
        Host host = edited(textDeck());
        // One undo takes back the whole "XY" commit: nothing is left to undo and the ink past x
        // 100 is gone.
        assertFalse(host.action(404, null).getBoolean("can_undo"));
        assertFalse(inked(host));
        host.reader.toFinish();
    }

    @Test
    public void saveWritesTheEditIntoANewDeck() throws Exception {
        File saved = new File(tmp.getRoot(), "saved.pptx");
        Bundle paths = new Bundle();
        paths.putString("save_path", saved.getPath());
        File deck = textDeck();
        Host host = new Host();
        host.open(deck);
        // Saving an unedited deck reports failed through callback 221; only after edited makes a
        // change does the same save_path succeed.
        host.action(405, paths);
        host.await(221);
        assertEquals("failed", ((Bundle) host.last(221)[1]).getString("saveresult"));
        host.reader.toFinish();

        // The same deck file is reused, since the first host only read it.
        host = edited(deck);
        host.action(405, paths);
        host.await(221);
        assertEquals("success", ((Bundle) host.last(221)[1]).getString("saveresult"));
        host.reader.toFinish();
        host = new Host();
        // Reopening the written file shows the typed letters were stored in the deck, not only
        // drawn.
        host.open(saved);
        assertTrue(inked(host));
        host.reader.toFinish();
    }

    /** An empty commit is a backspace: it takes the "H" before the caret, and only that edit is saved. */
    @Test
    public void aBackspaceAloneIsSaved() throws Exception {
        File saved = new File(tmp.getRoot(), "saved.pptx");
        Bundle paths = new Bundle();
        paths.putString("save_path", saved.getPath());
        Host host = new Host();
        host.open(textDeck());
        host.action(401, null);
        host.longPress(60, 60);
        host.action(403, null);
        host.type("");
        host.action(405, paths);
        host.await(221);
        assertEquals("success", ((Bundle) host.last(221)[1]).getString("saveresult"));
        host.reader.toFinish();
        // The saved package is read as a plain zip: the run text in slide1.xml must now be exactly
        // ello between its tags.
        try (ZipFile zip = new ZipFile(saved)) {
            String slide = new String(zip.getInputStream(zip.getEntry("ppt/slides/slide1.xml")).readAllBytes(), "UTF-8");
            assertTrue(slide.contains(">ello<"));
        }
    }

    /** Opens the deck, turns editing on, enters edit mode and types "XY" after the "H". */
    private Host edited(File deck) throws Exception {
        Host host = new Host();
        host.open(deck);
        host.action(401, null);
        host.longPress(60, 60);
        host.action(403, null);
        // Before typing, the ink must still stop short of x 100, so a later inked result comes
        // from the typing alone.
        assertFalse(inked(host));
        host.type("XY");
        return host;
    }

    /** Whether "Hello" reaches past x 100, as it does with two more letters in it. */
    private static boolean inked(Host host) {
        Bitmap view = host.draw();
        // The scan window x 100 to 139, y 45 to 69 lies right of where the untouched "Hello" ends;
        // on the white slide any pixel with red below 0x80 counts as ink.
        for (int x = 100; x < 140; x++) {
            for (int y = 45; y < 70; y++) {
                if (Color.red(view.getPixel(x, y)) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /** Plays the host: records every callback, draws the root view and sends touches. */
    static final class Host extends ReaderHost<TalmeTix> {

        Host() {
            super(new TalmeTix());
        }

        void await(int id) throws InterruptedException {
            await(id, 1);
        }

        /** Whether a page waits for its rendering or a reader thread (PPTX...) is running. */
        @Override
        protected boolean busy() {
            // The null check is made on every pass, so a presentation not parsed yet counts as
            // having no pending page.
            for (int i = 0; reader.presentation != null && i < reader.presentation.pages.size(); i++) {
                if (reader.presentation.getPage(i).status == PageEntry.STATUS_PENDING) {
                    return true;
                }
            }
            // Only RUNNABLE threads named PPTX... count; one that is blocked or waiting counts as
            // idle.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("PPTX") && thread.getState() == Thread.State.RUNNABLE) {
                    return true;
                }
            }
            return false;
        }

        /** A finger held at x, y for a second. */
        void longPress(float x, float y) throws InterruptedException {
            // Down and up share the down time t, as MotionEvent needs for events of one gesture.
            long t = SystemClock.uptimeMillis();
            touch(root, t, t, MotionEvent.ACTION_DOWN, x, y);
            // Advancing the main looper's clock by a full second lets the long-press timeout fire
            // before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(root, t, t + 1000, MotionEvent.ACTION_UP, x, y);
            settle();
        }

        /** Commits text through the focused view's input connection, as a soft keyboard does. */
        void type(String text) throws InterruptedException {
            // commitText with cursor position 1 leaves the caret after the committed text;
            // aBackspaceAloneIsSaved sends an empty string through here.
            root.findFocus().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }

        /** A quick one-finger swipe in five steps. */
        void swipe(float x0, float y0, float x1, float y1) throws InterruptedException {
            long t = SystemClock.uptimeMillis();
            touch(root, t, t, MotionEvent.ACTION_DOWN, x0, y0);
            for (int i = 1; i <= 5; i++) {
                // Moves come every 10 ms along a straight line: for x 400 to 100 the steps are
                // 340, 280, 220, 160 and 100, and the lift comes at 50 ms.
                touch(root, t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
            }
            touch(root, t, t + 50, MotionEvent.ACTION_UP, x1, y1);
            settle();
        }

        /** Two fingers moving apart. */
        void pinch() throws InterruptedException {
            long t = SystemClock.uptimeMillis();
            touch(root, t, t, MotionEvent.ACTION_DOWN, 270, 400);
            // The second finger is pointer index 1, shifted into the action's pointer-index bits;
            // both fingers start at x 270, 100 px apart at y 400 and 500.
            touch(root, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 270, 400, 270, 500);
            for (int i = 1; i <= 5; i++) {
                // Each step moves both fingers 40 px outward, so after five steps they are 500 px
                // apart at y 200 and 700, five times the starting distance.
                touch(root, t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 270, 400 - 40 * i, 270, 500 + 40 * i);
            }
            // Pointer 1 lifts first, then the remaining finger ends the gesture with ACTION_UP.
            touch(root, t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 270, 200, 270, 700);
            touch(root, t, t + 140, MotionEvent.ACTION_UP, 270, 200);
            settle();
        }
    }
}
