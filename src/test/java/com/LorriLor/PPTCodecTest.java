/*
 * Exercises PPTCodec on its own, with no view. It covers opening TestDocs files, page size in
 * points, rendering a page into a bitmap of a chosen pixel size, refusing draws after interrupt,
 * the password check and reload for encrypted files, and the error codes for files that are not
 * binary PowerPoint. Each test uses a fresh codec built from a new ResourceHelper and LorriLor.
 */
package com.LorriLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPTCodecTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static PPTCodec codec() {
        return new PPTCodec(new ResourceHelper(), new LorriLor());
    }

    @Test
    public void opensAndDrawsTheSlides() throws Exception {
        File file = TestDocs.ppt(tmp.newFile("a.ppt"), 2, null);
        PPTCodec codec = codec();
        assertEquals(ErrorCode.SUCCESS, codec.open(file.getPath()));
        assertEquals(2, codec.getPageCount());
        // Sizes come back in points, matching the 720x540 pt slides that TestDocs writes.
        assertEquals(720, codec.getPageWidth());
        assertEquals(540, codec.getPageHeight());

        // At 1440 px a point is 2 px: the rectangle covers 200..600 x 200..500.
        Bitmap page = codec.renderPage(0, 1440, 1080);
        assertEquals(1440, page.getWidth());
        // (400, 350) is inside the doubled box; (100, 100) is above and left of it and (700, 350)
        // is right of it, so both show white page.
        assertEquals(TestDocs.COLORS[0], page.getPixel(400, 350));
        assertEquals(Color.WHITE, page.getPixel(100, 100));
        assertEquals(Color.WHITE, page.getPixel(700, 350));
        // At 720 px wide a point is one pixel, so (200, 175) is inside the 100..300 x 100..250 box
        // of slide 2.
        assertEquals(TestDocs.COLORS[1], codec.renderPage(1, 720, 540).getPixel(200, 175));

        // Once interrupted (the reader finishing), a draw stops.
        codec.interrupt();
        assertNull(codec.renderPage(0, 720, 540));
        codec.release();
    }

    @Test
    public void encryptedFileOpensWithTheRightPassword() throws Exception {
        File file = TestDocs.ppt(tmp.newFile("e.ppt"), 1, "secret");
        PPTCodec codec = codec();
        // Without a password the open fails with DECRYPT_FAILED and shows no pages until verify
        // succeeds and the codec reloads.
        assertEquals(ErrorCode.DECRYPT_FAILED, codec.open(file.getPath()));
        assertEquals(0, codec.getPageCount());
        assertFalse(codec.verify("wrong"));
        assertTrue(codec.verify("secret"));
        // The reader reopens on its load thread, another thread than the one that checked.
        Thread load = new Thread(codec::reload);
        load.start();
        load.join();
        assertEquals(1, codec.getPageCount());
        assertEquals(TestDocs.COLORS[0], codec.renderPage(0, 720, 540).getPixel(200, 175));
    }

    @Test
    public void otherFormatsAreRefused() throws Exception {
        File pptx = tmp.newFile("a.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pptx))) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write("<Types/>".getBytes(StandardCharsets.UTF_8));
        }
        // A zip with a content-types entry is refused as BAD_FORMAT, and plain text as
        // PARSE_ERROR.
        assertEquals(ErrorCode.BAD_FORMAT, codec().open(pptx.getPath()));

        File text = tmp.newFile("a.txt");
        Files.write(text.toPath(), "just some text, not a slide show".getBytes(StandardCharsets.UTF_8));
        assertEquals(ErrorCode.PARSE_ERROR, codec().open(text.getPath()));

        // An OLE file with no PowerPoint document in it, such as a Word file.
        File doc = tmp.newFile("a.doc");
        try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream out = new FileOutputStream(doc)) {
            // 600 zero bytes under the name WordDocument make an OLE container with no PowerPoint
            // stream, which gives NOT_PPT_FORMAT.
            fs.createDocument(new java.io.ByteArrayInputStream(new byte[600]), "WordDocument");
            fs.writeFilesystem(out);
        }
        assertEquals(ErrorCode.NOT_PPT_FORMAT, codec().open(doc.getPath()));
    }
}
