/*
 * Builds a small package with java.util.zip, opens it through ArchiveFile.resolve, and checks what
 * the project's zip layer lists, reads, saves and extracts against what the JDK's ZipFile and
 * ZipInputStream read from the same bytes. writePackage gives each test a fresh file. readWithJdk
 * turns a package into a map from name to bytes in central directory order, and entries does the
 * same through listEntries, so most assertions compare two such maps. Every ArchiveFile a test
 * resolves goes into opened, and closeArchives closes it after the test. Saves and extracts go to
 * subdirectories that the tests never create.
 */
package com.quaviza.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quaviza.file.DocumentSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The project's zip layer, driven the way PptxParser drives it: ArchiveFile.resolve, getEntryMode,
 * listEntries, getInputStream; replaceWith (attach a replacement), indexOfEntry (save under a new
 * name), getEntryFlags (zip status) and open (reload).
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveFileTest {
    /**
     * A fresh folder per test lets each test call newFile for deck.pptx and slide1.xml without
     * clashing, since newFile fails on a name that already exists.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by open and by the directory test, so every archive a test resolves is closed after
     * it, whether the test passed or failed.
     */
    private final List<ArchiveFile> opened = new ArrayList<>();

    @After
    public void closeArchives() {
        for (ArchiveFile archive : opened) {
            archive.close();
        }
    }

    /** A small .pptx-like package: deflated XML parts (with data descriptors) and a stored picture. */
    private File writePackage() throws IOException {
        // At roughly seventy bytes per shape, 3000 shapes make slide1.xml about 200 KB of
        // repetitive XML, far more than one read of readAll's buffer.
        StringBuilder slide = new StringBuilder("<p:sld xmlns:p=\"p\"><p:cSld><p:spTree>");
        for (int i = 0; i < 3000; i++) {
            slide.append("<p:sp><p:nvSpPr><p:cNvPr id=\"").append(i).append("\" name=\"Box ").append(i).append("\"/></p:nvSpPr></p:sp>");
        }
        slide.append("</p:spTree></p:cSld></p:sld>");
        byte[] picture = new byte[5000];
        // The fixed seed makes the picture bytes the same on every run, and random bytes barely
        // compress, which suits a stored entry.
        new Random(7).nextBytes(picture);

        File file = tmp.newFile("deck.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            deflated(zip, "[Content_Types].xml", "<Types xmlns=\"ct\"><Default Extension=\"xml\" ContentType=\"application/xml\"/></Types>");
            deflated(zip, "_rels/.rels", "<Relationships xmlns=\"r\"><Relationship Id=\"rId1\" Target=\"ppt/presentation.xml\"/></Relationships>");
            deflated(zip, "ppt/presentation.xml", "<p:presentation xmlns:p=\"p\"><p:sldIdLst><p:sldId id=\"256\"/></p:sldIdLst></p:presentation>");
            deflated(zip, "ppt/slides/slide1.xml", slide.toString());
            ZipEntry stored = new ZipEntry("ppt/media/image1.png");
            // For a STORED entry, ZipOutputStream needs the size and CRC before putNextEntry and
            // throws a ZipException otherwise, so both are computed from the picture first.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(picture.length);
            CRC32 crc = new CRC32();
            crc.update(picture);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(picture);
            zip.closeEntry();
        }
        return file;
    }

    private static void deflated(ZipOutputStream zip, String name, String xml) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        // A fixed modification time gives the central directory a known DOS time, which the save
        // test compares between the source and the saved package.
        entry.setTime(1700000000000L);
        zip.putNextEntry(entry);
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * Resolves a plain path with no entry suffix and registers the archive for closing.
     */
    private ArchiveFile open(File file) {
        ArchiveFile archive = ArchiveFile.resolve(file.getPath());
        opened.add(archive);
        return archive;
    }

    /** Every entry by name, as PptxParser.open indexes them. */
    private static Map<String, DocumentSource> entries(ArchiveFile archive) {
        Map<String, DocumentSource> map = new LinkedHashMap<>();
        // listEntries yields plain Objects, so each one is cast. The LinkedHashMap keeps the
        // listing order, which the first test compares with the JDK's order.
        for (Object entry : archive.listEntries()) {
            map.put(((DocumentSource) entry).getName(), (DocumentSource) entry);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An odd buffer size keeps read boundaries away from the entry sizes, so partial reads at
        // the end of an entry get exercised.
        byte[] buffer = new byte[777];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Closes the stream it was given, so callers must not use that stream again.
        in.close();
        return out.toByteArray();
    }

    /**
     * The reference reader: the JDK's ZipFile, in central directory order, with one byte array per
     * entry name.
     */
    private static Map<String, byte[]> readWithJdk(File file) throws IOException {
        Map<String, byte[]> map = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                map.put(entry.getName(), readAll(zip.getInputStream(entry)));
            }
        }
        return map;
    }

    @Test
    public void everyEntryStoredOrDeflatedIsListedAndReadsAsTheJdkReadsIt() throws IOException {
        File file = writePackage();
        Map<String, byte[]> expected = readWithJdk(file);
        // Checks first that the package really holds both a stored and a deflated entry, so the
        // comparison below covers both ways of reading.
        try (ZipFile zip = new ZipFile(file)) {
            assertEquals(ZipEntry.STORED, zip.getEntry("ppt/media/image1.png").getMethod());
            assertEquals(ZipEntry.DEFLATED, zip.getEntry("ppt/slides/slide1.xml").getMethod());
        }

        ArchiveFile archive = open(file);
        // Every test that opens writePackage's file expects mode 8.
        assertEquals(8, archive.getEntryMode());
        Map<String, DocumentSource> entries = entries(archive);
        // Compared as lists, so the names must match in the same order, not only as sets.
        assertEquals(new ArrayList<>(expected.keySet()), new ArrayList<>(entries.keySet()));
        for (Map.Entry<String, byte[]> entry : expected.entrySet()) {
            // The entry name is the assertion message, so a failure names the part that read
            // differently.
            assertArrayEquals(entry.getKey(), entry.getValue(), readAll(entries.get(entry.getKey()).getInputStream()));
        }
    }

    @Test
    public void replacedEntrySavedUnderANewNameLeavesTheOthersUnchanged() throws Exception {
        File file = writePackage();
        Map<String, byte[]> before = readWithJdk(file);
        byte[] newSlide = "<p:sld xmlns:p=\"p\"><p:cSld><p:spTree/></p:cSld></p:sld>".getBytes(StandardCharsets.UTF_8);
        File replacement = tmp.newFile("slide1.xml");
        Files.write(replacement.toPath(), newSlide);
        // The out directory does not exist yet, and nothing here creates it, so the save itself
        // must create it before readWithJdk can open the file.
        File saved = new File(tmp.getRoot(), "out/deck_new.pptx");

        ArchiveFile archive = open(file);
        assertEquals(8, archive.getEntryMode());
        // PptxParser.renderSlideTo attaches the written part, then getInt saves the package
        entries(archive).get("ppt/slides/slide1.xml").replaceWith(replacement.getPath());
        // indexOfEntry with a path writes the whole package there and is expected to return 0.
        // getEntryFlags(0) is then expected to be 0 as well.
        assertEquals(0, archive.indexOfEntry(saved.getPath()));
        assertEquals(0, archive.getEntryFlags(0));

        Map<String, byte[]> after = readWithJdk(saved);
        assertEquals(before.keySet(), after.keySet());
        for (String name : before.keySet()) {
            // Only the replaced part takes the new bytes; every other part must come back byte for
            // byte.
            byte[] want = name.equals("ppt/slides/slide1.xml") ? newSlide : before.get(name);
            assertArrayEquals(name, want, after.get(name));
        }
        // central directory: DOS time kept; stream readers find each entry with its data
        try (ZipFile old = new ZipFile(file); ZipFile now = new ZipFile(saved)) {
            // One untouched part's central directory time is compared; the fixed time set in
            // deflated makes it a known value.
            assertEquals(old.getEntry("ppt/presentation.xml").getTime(), now.getEntry("ppt/presentation.xml").getTime());
        }
        // ZipInputStream walks the local headers instead of the central directory, so this catches
        // saved entries whose local header or data does not line up with the central directory
        // that ZipFile reads.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(saved.toPath()))) {
            int count = 0;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; count++) {
                assertArrayEquals(entry.getName(), after.get(entry.getName()), in.readAllBytes());
            }
            // The count rules out local entries that are missing from, or extra to, the central
            // directory's list.
            assertEquals(after.size(), count);
        }

        // PptxParser.releaseEntry reloads the source package, which still reads as before
        DocumentSource slide = entries(archive).get("ppt/slides/slide1.xml");
        // open reloads the part from deck.pptx. The replacement and the save must have left that
        // file unchanged, so the old slide bytes come back.
        slide.open();
        assertArrayEquals(before.get("ppt/slides/slide1.xml"), readAll(slide.getInputStream()));
    }

    @Test
    public void aReplacementGoneBeforeTheSaveLeavesEveryEntryAsItWas() throws Exception {
        File file = writePackage();
        Map<String, byte[]> before = readWithJdk(file);
        File replacement = tmp.newFile("slide1.xml");
        Files.write(replacement.toPath(), "<p:sld/>".getBytes(StandardCharsets.UTF_8));
        File saved = new File(tmp.getRoot(), "out/deck_new.pptx");

        ArchiveFile archive = open(file);
        assertEquals(8, archive.getEntryMode());
        entries(archive).get("ppt/slides/slide1.xml").replaceWith(replacement.getPath());
        // Deleting the replacement between replaceWith and the save leaves the attached path
        // pointing at nothing. The save is still expected to return 0 and to keep the original
        // slide.
        assertTrue(replacement.delete());
        assertEquals(0, archive.indexOfEntry(saved.getPath()));

        Map<String, byte[]> after = readWithJdk(saved);
        assertEquals(before.keySet(), after.keySet());
        for (String name : before.keySet()) {
            assertArrayEquals(name, before.get(name), after.get(name));
        }
    }

    @Test
    public void aDirectoryKnownOnlyByItsEntryNamesIsNotSavedAsAnEntry() throws Exception {
        File file = writePackage();
        Map<String, byte[]> before = readWithJdk(file);
        File saved = new File(tmp.getRoot(), "out/deck_new.pptx");

        ArchiveFile archive = open(file);
        assertEquals(8, archive.getEntryMode());
        // "ppt/" has no entry of its own; its parts name it
        ArchiveFile folder = ArchiveFile.resolve(file.getPath() + ":ppt/");
        opened.add(folder);
        assertTrue(folder.isDirectory());
        // The save follows the directory lookup, so equal key sets show that the lookup left no
        // "ppt/" entry behind to be written.
        assertEquals(0, archive.indexOfEntry(saved.getPath()));

        Map<String, byte[]> after = readWithJdk(saved);
        assertEquals(before.keySet(), after.keySet());
        for (String name : before.keySet()) {
            assertArrayEquals(name, before.get(name), after.get(name));
        }
    }

    @Test
    public void extractToCopiesAnEntryOnlyWithFreeSpaceToSpare() throws IOException {
        File file = writePackage();
        byte[] expected = readWithJdk(file).get("ppt/slides/slide1.xml");
        ArchiveFile archive = open(file);
        assertEquals(8, archive.getEntryMode());
        DocumentSource slide = entries(archive).get("ppt/slides/slide1.xml");
        // The work directory is not created here either, so a successful extract must make the
        // parent directory itself.
        File target = new File(tmp.getRoot(), "work/slide1.xml.org");

        // 10: the entry does not fit beside the 2 MiB reserve (nothing registered: no free space)
        assertEquals(10, slide.extractTo(target.getPath()));
        // as PptxParser.tryExtractPart uses it: 0, and the file holds the entry
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // With 10000 available blocks registered for the external storage directory, the shadow
        // reports room for the slide plus the reserve. The same target path is reused after the
        // refused first call.
        assertEquals(0, slide.extractTo(target.getPath()));
        // The extracted file must hold the inflated bytes, identical to what the JDK reads for
        // that entry.
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aFileThatIsNoZipGivesModeSevenAndNoEntries() throws IOException {
        File file = tmp.newFile("broken.pptx");
        Files.write(file.toPath(), "not a zip at all".getBytes(StandardCharsets.UTF_8));
        ArchiveFile archive = open(file);
        // resolve still returns an archive for a file that is not a zip; the caller gets mode 7
        // and an empty listing instead.
        assertNotNull(archive);
        assertEquals(7, archive.getEntryMode());
        assertTrue(archive.listEntries().isEmpty());
    }
}
