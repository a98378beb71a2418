/*
 * Checks that BitmapRenderer.convertToHtml judges a file by its content, not by its .ppt name. A
 * MIME HTML page under that name yields type 6 and is written out, decoded, as docreader.html in
 * the output folder, while a pptx deck from TestDecks yields type 2.
 */
package com.LorriLor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.quaviza.pptx.TestDecks;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertToHtmlGivesTheRealTypeAndWritesTheMhtPage() throws Exception {
        String html = "<html><body><h1 style=\"color:red\">caf\u00e9 au lait</h1></body></html>";
        File mht = tmp.newFile("page.ppt");
        Files.write(mht.toPath(), ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"part\"\r\n\r\n--part\r\n"
                + "Content-Type: text/html; charset=\"utf-8\"\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
                + "<html><body><h1 style=3D\"color:red\">caf=C3=A9 au=\r\n lait</h1></body></html>\r\n\r\n--part--\r\n").getBytes(UTF_8));
        File out = tmp.newFolder("out");
        assertEquals(6, BitmapRenderer.convertToHtml(mht.getPath(), out.getPath()));
        // Quoted-printable decoding is what makes these equal: =3D becomes an equals sign, =C3=A9
        // are the UTF-8 bytes of é, and the soft break after "au=" is dropped so the text runs on
        // as "au lait".
        assertEquals(html, new String(Files.readAllBytes(new File(out, "docreader.html").toPath()), UTF_8));
        // a .pptx under a .ppt name
        assertEquals(2, BitmapRenderer.convertToHtml(TestDecks.write(tmp.newFile("deck.ppt")).getPath(), out.getPath()));
    }
}
