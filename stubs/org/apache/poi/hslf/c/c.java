// Stand-in for the absent POI fork's slideshow org.apache.poi.hslf.c.c; hands on to Apache POI's
// HSLFSlideShow and lets POI's exceptions through to PPTCodec.open, which maps them to error codes.
// Each picture of the deck gets its project class (org.apache.poi.hslf.picture) by POI's picture
// type, for the slide stand-in to draw.
package org.apache.poi.hslf.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hslf.model.s;
import org.apache.poi.hslf.picture.DibPicture;
import org.apache.poi.hslf.picture.EmfPicture;
import org.apache.poi.hslf.picture.JpegPicture;
import org.apache.poi.hslf.picture.PictPicture;
import org.apache.poi.hslf.picture.PngPicture;
import org.apache.poi.hslf.picture.TiffPicture;
import org.apache.poi.hslf.picture.WmfPicture;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;

import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;

public class c {
    private final ResourceHelper config;
    private File file;
    // POI reads the password from a per-thread slot, so it is kept here and set around every
    // parse and draw on the thread doing it.
    private String password;
    private POIFSFileSystem fs;
    private HSLFSlideShow show;
    private s[] slides;
    private final Map<HSLFPictureData, a> pictures = new IdentityHashMap<>();
    private volatile boolean quit;

    public c(ResourceHelper config) {
        this.config = config;
    }

    public ErrorCode a(File file) throws IOException {
        this.file = file;
        return parse(this.password);
    }

    public s[] a_3() {
        return this.slides;
    }

    public org.apache.poi.b.a.a.b a_6() {
        if (this.show == null) {
            return null;
        }
        java.awt.Dimension size = this.show.getPageSize();
        return new org.apache.poi.b.a.a.b(size.width, size.height);
    }

    /** Checks a password by parsing the file with it; a good one is kept for later parses and draws. */
    public boolean b(String pwd) {
        try {
            if (this.file != null && parse(pwd) == ErrorCode.SUCCESS) {
                this.password = pwd;
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /** Opens the file again after a good password; b(String) has already parsed it then. */
    public void a() {
        if (this.show != null) {
            return;
        }
        try {
            parse(this.password);
        } catch (Exception e) {
        }
    }

    public void close() {
        HSLFSlideShow show = this.show;
        POIFSFileSystem fs = this.fs;
        this.show = null;
        this.fs = null;
        this.slides = null;
        this.pictures.clear();
        try {
            if (show != null) {
                show.close();
            }
            if (fs != null) {
                fs.close();
            }
        } catch (IOException e) {
        }
    }

    /** Stops a parse or draw in progress: the flag is checked before each shape is drawn. */
    public void interrupt() {
        this.quit = true;
        close();
    }

    public void checkQuit() {
        if (this.quit) {
            throw new RuntimeException("ppt interrupt for checkQuit");
        }
    }

    public String getPassword() {
        return this.password;
    }

    /** The project's picture for POI's picture data, or null for a type it has no class for. */
    public a getPicture(HSLFPictureData data) {
        return this.pictures.get(data);
    }

    private ErrorCode parse(String pwd) throws IOException {
        close();
        checkQuit();
        POIFSFileSystem fs = new POIFSFileSystem(this.file, true);
        this.fs = fs;
        Biff8EncryptionKey.setCurrentUserPassword(pwd);
        try {
            // An encrypted OOXML file is an OLE container too; it belongs to the .pptx reader.
            if (fs.getRoot().hasEntry(Decryptor.DEFAULT_POIFS_ENTRY)) {
                throw new OfficeXmlFileException("encrypted OOXML package");
            }
            HSLFSlideShow show = new HSLFSlideShow(fs);
            checkQuit();
            List<HSLFSlide> list = show.getSlides();
            for (HSLFPictureData data : show.getPictureData()) {
                a picture = newPicture(data);
                if (picture != null) {
                    picture.setPictureData(data);
                    this.pictures.put(data, picture);
                }
            }
            s[] slides = new s[list.size()];
            for (int i = 0; i < slides.length; i++) {
                slides[i] = new s(list.get(i), this);
            }
            this.show = show;
            this.slides = slides;
            return ErrorCode.SUCCESS;
        } catch (FileNotFoundException e) {
            // an OLE file without a PowerPoint document stream
            close();
            return ErrorCode.NOT_PPT_FORMAT;
        } catch (IOException e) {
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    private a newPicture(HSLFPictureData data) {
        switch (data.getType()) {
        case EMF:
            return new EmfPicture(this.config);
        case WMF:
            return new WmfPicture(this.config);
        case PICT:
            return new PictPicture();
        case JPEG:
            return new JpegPicture();
        case PNG:
            return new PngPicture();
        case DIB:
            return new DibPicture();
        case TIFF:
            return new TiffPicture(this.config);
        default:
            return null;
        }
    }
}
