/*
 * Drives the LorriLor reader through the test Host under Robolectric with native graphics,
 * building slide files with TestDocs or Apache POI in a temporary folder. Tests read the open and
 * page-count callback bundles or sample pixels of the drawn root view, and the drawing tests end
 * with toFinish. One test runs a PageLoader thread by hand, filling its queue directly, to check
 * which pages are skipped and that the thread stops.
 */
package com.LorriLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ddf.EscherPropertyTypes;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class LorriLorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void openReportsAndShowsTheFirstPages() throws Exception {
        Host host = new Host(new LorriLor());
        host.open(TestDocs.ppt(tmp.newFile("a.ppt"), 4, null));

        // Callback 19 reports the open: its second element is a bundle with errcode, 0 on success,
        // and realtype.
        Object[] opened = host.last(19);
        assertEquals(0, ((Bundle) opened[1]).getInt("errcode"));
        assertEquals("ppt", ((Bundle) opened[1]).getString("realtype"));
        // Callback 303 holds totalpage in its third element and callback 1 holds page_count in its
        // second; both must match the four slides written.
        assertEquals(4, ((Bundle) host.last(303)[2]).getInt("totalpage"));
        assertEquals(4, ((Bundle) host.last(1)[1]).getInt("page_count"));

        // 540 px for 720 pt: the rectangle of page 1 is at 75..225 x 75..187, page 2 lies one
        // step (405 + 10 gap) lower.
        Bitmap view = host.draw();
        // TestDocs.BOX runs 100..300 pt across and 100..250 pt down; times 0.75 that gives 75..225
        // and 75..187.5 px, so (150, 130) lies inside slide 1's rectangle.
        assertEquals(TestDocs.COLORS[0], view.getPixel(150, 130));
        assertEquals(TestDocs.COLORS[1], view.getPixel(150, 415 + 130));
        assertEquals(0xFFFFFFFF, view.getPixel(400, 130));
        host.reader.toFinish();
    }

    @Test
    public void damagedAndOoxmlFilesAreReported() throws Exception {
        byte[] ppt = Files.readAllBytes(TestDocs.ppt(tmp.newFile("a.ppt"), 2, null).toPath());
        File damaged = tmp.newFile("damaged.ppt");
        // Only the first half of a valid two-slide file is written, so its data ends early.
        Files.write(damaged.toPath(), Arrays.copyOf(ppt, ppt.length / 2));
        Host host = new Host(new LorriLor());
        host.open(damaged);
        int code = ((Bundle) host.last(19)[1]).getInt("errcode");
        assertNotEquals(0, code);
        // The reader reports the same code that PPTCodec.open returns for this file when called
        // directly.
        assertEquals(code, new PPTCodec(new ResourceHelper(), new LorriLor()).open(damaged.getPath()).getCode());
        // Callback 210 also fires for the failed open, with UNEXPECTED_FORMAT as its errcode.
        assertEquals(ErrorCode.UNEXPECTED_FORMAT.getCode(), ((Bundle) host.last(210)[1]).getInt("errcode"));

        // An OOXML file goes back to the status listener, which tries the other reader.
        File pptx = tmp.newFile("a.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pptx))) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
        }
        List<Integer> statuses = new ArrayList<>();
        Host other = new Host(new LorriLor(statuses::add));
        other.reader.openBook(pptx.getPath(), "");
        // Settles at most 200 times, stopping as soon as the listener has heard a status.
        for (int i = 0; i < 200 && statuses.isEmpty(); i++) {
            other.settle();
        }
        // Exactly one status, 0, reaches the listener, and no open callback 19 reaches the host.
        assertEquals(Arrays.asList(0), statuses);
        assertNull(other.last(19));
    }

    @Test
    public void renderThreadSkipsUnwantedPagesAndStops() throws Exception {
        PPTCodec codec = new PPTCodec(new ResourceHelper(), new LorriLor());
        codec.open(TestDocs.ppt(tmp.newFile("a.ppt"), 2, null).getPath());
        List<String> heard = new ArrayList<>();
        PageLoader loader = new PageLoader(codec);
        loader.setCallback(new PageLoadCallback() {
            // Only page 1 is wanted, so page 0 must reach onPageSkipped instead of being drawn.
            public boolean isPageWanted(int pageIndex) {
                return pageIndex == 1;
            }

            public void onPageReady(PageRenderer page) {
                heard.add("ready " + ((PPTPage) page).getIndex() + " " + page.isReady());
            }

            public void onPageSkipped(PageRenderer page) {
                heard.add("skipped " + ((PPTPage) page).getIndex());
            }

            public void recycle() {
            }
        });
        for (int i = 0; i < 2; i++) {
            PPTPage page = new PPTPage();
            page.setIndex(i);
            page.setSize(360, 270);
            loader.queue.offer(page);
        }
        // A page of index -1, queued after the two real pages, ends the thread, as the isAlive
        // check below requires.
        PPTPage end = new PPTPage();
        end.setIndex(-1);
        loader.queue.offer(end);
        // The thread is set up by hand here, not through the reader: running is set first, then
        // the thread is assigned and started.
        loader.running.set(true);
        loader.thread = new Thread(loader);
        loader.thread.start();
        loader.thread.join(10000);
        assertFalse(loader.thread.isAlive());
        // The first image shows the page (PPTPage.apply), the finished one follows.
        assertEquals(Arrays.asList("skipped 0", "ready 1 true", "ready 1 true"), heard);

        // toFinish ends the reader's render thread.
        Host host = new Host(new LorriLor());
        host.open(TestDocs.ppt(tmp.newFile("b.ppt"), 2, null));
        Thread render = host.reader.renderQueue.thread;
        assertTrue(render.isAlive());
        host.reader.toFinish();
        render.join(5000);
        assertFalse(render.isAlive());
    }

    @Test
    public void wmfPictureIsDrawnThroughTheProjectsPictureClasses() throws Exception {
        // A placeable WMF, 100x100 units: one rectangle at 20..80, filled red, outlined 20 units
        // wide in blue.
        ByteBuffer wmf = ByteBuffer.allocate(106).order(ByteOrder.LITTLE_ENDIAN);
        wmf.putInt(0x9AC6CDD7).putShort((short) 0).putLong(0x0064006400000000L).putShort((short) 72)
                .putInt(0).putShort((short) (0x5711 ^ 100 ^ 100 ^ 72));
        wmf.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(42).putShort((short) 2)
                .putInt(8).putShort((short) 0);
        wmf.putInt(8).putShort((short) 0x02FA).putShort((short) 0).putInt(20).putInt(0xFF0000);
        wmf.putInt(4).putShort((short) 0x012D).putShort((short) 0);
        wmf.putInt(7).putShort((short) 0x02FC).putShort((short) 0).putInt(0x0000FF).putShort((short) 0);
        wmf.putInt(4).putShort((short) 0x012D).putShort((short) 1);
        wmf.putInt(7).putShort((short) 0x041B).putLong(0x0014001400500050L);
        wmf.putInt(3).putShort((short) 0);
        File file = tmp.newFile("wmf.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow(); FileOutputStream out = new FileOutputStream(file)) {
            HSLFPictureShape picture = show.createSlide().createPicture(show.addPicture(wmf.array(), PictureType.WMF));
            // 100..300 pt times 0.75 puts the picture at 75..225 px both ways, which is 1.5 px per
            // WMF unit.
            picture.setAnchor(new Rectangle(100, 100, 200, 200));
            // the blue outline is the picture's transparent colour, which POI does not draw
            picture.setEscherProperty(EscherPropertyTypes.BLIP__TRANSPARENTCOLOR, 0xFF0000);
            show.write(out);
        }
        Host host = new Host(new LorriLor());
        host.open(file);

        // 540 px for 720 pt: the picture covers 75..225, the outline 90..120 and 180..210.
        Bitmap view = host.draw();
        // (150, 150) is unit (150 - 75) / 1.5 = 50, the middle of the red fill.
        assertEquals(0xFFFF0000, view.getPixel(150, 150));
        // x = 105 is unit 20, the centre of the left outline; the outline is not drawn, so the
        // white page shows there, as it does at y = 195, unit 80, the bottom outline.
        assertEquals(0xFFFFFFFF, view.getPixel(105, 150));
        assertEquals(0xFFFFFFFF, view.getPixel(150, 195));
        host.reader.toFinish();
    }
}
