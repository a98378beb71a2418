/*
 * Loads a PowerPoint slide show from a file path, turns any load failure into an ErrorCode, and
 * renders single slides into bitmaps. open must succeed before the page queries and render methods
 * have data. Until then they report zero pages or zero size. The slide show, slide array and page
 * size are shared state guarded by one lock object, so parsing in open, slide drawing, reload and
 * release never overlap on one instance. Rendering scales a canvas so the slide width fills the
 * target bitmap's width, then hands a renderer wrapping that canvas and page to the chosen slide
 * object.
 */
package com.LorriLor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import com.quaviza.color.FilterCanvas;
import com.quaviza.tag.DocumentException;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import org.apache.poi.EncryptedDocumentException;

/**
 * PPT document codec for reading PPT files.
 */
public final class PPTCodec implements DocumentHandle {

    private final String TAG = "PPTCodec";

    private ResourceHelper config;
    /**
     * Parsed document. It is null before open and after release.
     */
    private org.apache.poi.hslf.c.c slideShow;
    /**
     * Slide array captured after a successful open or reload. Its length is the page count, and a
     * null array reads as zero pages.
     */
    private org.apache.poi.hslf.model.s[] slides;
    /**
     * Page dimensions captured with the slides. The width sets the render scale.
     */
    private org.apache.poi.b.a.a.b pageSize;

    /**
     * Single monitor for every access to slideShow, slides and pageSize, apart from the unlocked
     * read in interrupt.
     */
    private Object lock = new Object();

    private boolean loaded = false;
    private LorriLor reader;

    /**
     * Holds the stack trace text of the last failed open that reached the exception handler. It is
     * an empty string before that.
     */
    public String errorMessage = "";

    /**
     * Nothing is parsed here. slideShow and slides stay null until open succeeds.
     */
    public PPTCodec(ResourceHelper config, LorriLor reader) {
        this.slideShow = null;
        this.slides = null;
        this.config = config;
        this.reader = reader;
    }

    /**
     * Returns SUCCESS only when parsing succeeded. A non-null reader is required, and release
     * clears it, so calling open after release gives UNEXPECTED_FORMAT.
     */
    public ErrorCode open(String filePath) {
        synchronized(lock){
            if (this.reader == null) {
                return ErrorCode.UNEXPECTED_FORMAT;
            }
        }
        try {
            // Assigned before the lock is taken. interrupt reads this field without locking, so it
            // can reach the object while the parse below holds the lock.
            this.slideShow = new org.apache.poi.hslf.c.c(this.config);

            synchronized (this.lock) {
                // Parsing runs under the lock, so page queries and rendering on other threads wait
                // until it finishes.
                ErrorCode error = this.slideShow.a(new File(filePath));
                if (error == ErrorCode.SUCCESS) {
                    // Slides and page size are captured only on SUCCESS. With any other code they
                    // keep their previous values.
                    this.slides = this.slideShow.a_3();
                    this.pageSize = this.slideShow.a_6();
                    this.loaded = true;
                }
                return error;
            }
        } catch (Exception e) {
            // The field is copied to a local so that a concurrent release nulling it cannot slip
            // in between the check and the call. If the reader has finished, any exception is
            // reported as SUCCESS and no message is stored.
            LorriLor reader = this.reader;
            if (reader != null && reader.isFinished()) {
                return ErrorCode.SUCCESS;
            }

            // Stored before classification, so the trace is available for every failure code
            // returned below.
            this.errorMessage = DocumentException.getStackTraceText(e);

            // Known exception types map directly to codes. Only an exception matching none of them
            // reaches the message-prefix checks.
            if (e instanceof org.apache.poi.hslf.exceptions.CorruptPowerPointFileException) {
                return ErrorCode.DAMAGED_FILE;
            }
            if (e instanceof org.apache.poi.poifs.filesystem.OfficeXmlFileException) {
                return ErrorCode.BAD_FORMAT;
            } else if (e instanceof org.apache.poi.hslf.exceptions.OldPowerPointFormatException) {
                return ErrorCode.OFFICE95_UNSUPPORTED;
            } else if (e instanceof org.apache.poi.hslf.exceptions.EncryptedPowerPointFileException
                    || e instanceof EncryptedDocumentException) {
                return ErrorCode.DECRYPT_FAILED;
            } else if (e instanceof IOException
                    || e instanceof org.apache.poi.hslf.exceptions.HSLFException
                    || e instanceof IllegalArgumentException || e instanceof IllegalStateException) {
                return ErrorCode.PARSE_ERROR;
            }
            // Unmatched exceptions are classified by message prefix. For example, a
            // RuntimeException whose message starts with PPPE yields PARSE_ERROR_ALT, and a null
            // or empty message yields PARSE_FAILED.
            String errMsg = e.getMessage();
            if (errMsg != null && errMsg.length() > 0) {
                if (errMsg.startsWith("PFFE")) {
                    return ErrorCode.DAMAGED_FILE;
                } else if (errMsg.startsWith("PFFOE")) {
                    return ErrorCode.OFFICE95_UNSUPPORTED;
                } else if (errMsg.startsWith("PFEE")) {
                    return ErrorCode.DECRYPT_FAILED;
                } else if (errMsg.startsWith("PPFE")) {
                    return ErrorCode.PARSE_ERROR;
                } else if (errMsg.startsWith("PPPE")) {
                    return ErrorCode.PARSE_ERROR_ALT;
                } else if (errMsg.startsWith("PPRE")) {
                    return ErrorCode.PARSE_ERROR_OTHER;
                } else if (errMsg.startsWith("ppt interrupt for checkQuit")) {
                    return ErrorCode.UNEXPECTED_FILE;
                } else {
                    return ErrorCode.PARSE_FAILED;
                }
            } else {
                return ErrorCode.PARSE_FAILED;
            }
        } catch (OutOfMemoryError e2) {
            return ErrorCode.FILE_TOO_LARGE;
        }
    }

    /**
     * Zero until a successful open, and zero again after release.
     */
    public int getPageCount() {
        synchronized (this.lock) {
            if (this.slides == null) {
                return 0;
            }
            return this.slides.length;
        }
    }

    /**
     * Gated on having at least one slide, so an empty presentation reports 0 and both render
     * methods stop early.
     */
    public int getPageWidth() {
        synchronized (this.lock) {
            if (this.slides != null && this.slides.length != 0) {
                return this.pageSize.width;
            }
            return 0;
        }
    }

    public int getPageHeight() {
        synchronized (this.lock) {
            if (this.slides != null && this.slides.length != 0) {
                return this.pageSize.height;
            }
            return 0;
        }
    }

    /**
     * Builds a throwaway PPTPage of width by height, renders the slide at index into its back
     * buffer and returns that bitmap. It returns null for an out-of-range index, an unopened
     * document, a failed allocation or any exception while rendering.
     */
    public Bitmap renderPage(int index, int width, int height) {
        if (index < 0 || index >= getPageCount()) {
            return null;
        }

        Bitmap bitmap = null;
        PPTPage pptPage = new PPTPage();
        pptPage.setSize(Math.round(width), Math.round(height));
        pptPage.setPage(ViewMode.MODE_SINGLE);
        try {
            int pageWidth = getPageWidth();
            if (pageWidth == 0) {
                return null;
            }

            if (!pptPage.ensureBuffer()) {
                return null;
            }

            bitmap = pptPage.getBackBuffer();
            // The scale maps slide units to pixels by width only, and scaleY reuses it to keep the
            // aspect ratio. For example, a 720-wide slide drawn into a 1440-wide bitmap gets 2.0
            // on both axes.
            float scaleX = (float) bitmap.getWidth() / pageWidth;
            float scaleY = scaleX;
            // The renderer is built with no callback, unlike in renderPageTo.
            FilterCanvas canvas = new FilterCanvas(pptPage);
            canvas.setBitmap(bitmap);
            canvas.scaleX = scaleX;
            canvas.scaleY = scaleY;
            org.apache.poi.b.b.a.a.b renderer = new org.apache.poi.b.b.a.a.b(canvas, pptPage, null);
            // save, scale and restore keep the scaling confined to this slide's drawing.
            canvas.save();
            canvas.scale(scaleX, scaleY);
            // Slide objects are used only under the lock, so reload or release cannot swap the
            // array while a slide is drawn.
            synchronized (this.lock) {
                this.slides[index].h(scaleX, scaleY);
                this.slides[index].b(renderer);
            }
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return pptPage.getBackBuffer();
    }

    /**
     * Draws the slide at page.getIndex() into the page's existing back buffer and passes callback
     * to the renderer. The page needs a back buffer first, from PPTPage.ensureBuffer. A null
     * buffer or an out-of-range index ends in the catch and returns false.
     */
    public boolean renderPageTo(PPTPage page, PageLoadCallback callback) {
        try {
            int pageWidth = getPageWidth();
            if (pageWidth == 0) {
                return false;
            }

            int pageIndex = page.getIndex();
            Bitmap bitmap = page.getBackBuffer();
            float scaleX = (float) bitmap.getWidth() / (float) pageWidth;
            float scaleY = scaleX;

            FilterCanvas canvas = new FilterCanvas(page);
            canvas.setBitmap(bitmap);
            canvas.scaleX = scaleX;
            canvas.scaleY = scaleY;

            // Unlike renderPage, the callback goes to the renderer, so the page can be reported
            // once drawing completes.
            org.apache.poi.b.b.a.a.b renderer = new org.apache.poi.b.b.a.a.b(canvas, page, callback);
            canvas.save();
            canvas.scale(scaleX, scaleY);

            synchronized (this.lock) {
                this.slides[pageIndex].h(scaleX, scaleY);
                this.slides[pageIndex].b(renderer);
            }

            canvas.restore();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the slide show and drops slides and reader. Afterwards open returns
     * UNEXPECTED_FORMAT, and the getters report zero pages and zero size.
     */
    public void release() {
        synchronized (this.lock) {
            if (this.slideShow != null) {
                this.slideShow.close();
            }
            this.slideShow = null;
            this.slides = null;
            this.reader = null;
        }
    }

    /**
     * Reads the field without the lock so it can run while open or reload holds the lock. The
     * local copy keeps a concurrent release from nulling it between the check and the call.
     */
    public void interrupt() {
        org.apache.poi.hslf.c.c slideShow = this.slideShow;
        if (slideShow != null) {
            slideShow.interrupt();
        }
    }

    /**
     * True until open succeeds and again after release.
     */
    public boolean isEmpty() {
        synchronized (this.lock) {
            return this.slideShow == null || this.slides == null;
        }
    }

    /**
     * Passes the password to the slide show's b method. Returns false when nothing is loaded.
     */
    public boolean verify(String password) {
        synchronized (this.lock) {
            if (this.slideShow != null) {
                return this.slideShow.b(password);
            }
            return false;
        }
    }

    /**
     * Re-runs a on the existing slide show and then re-reads slides and page size under the lock.
     * Does nothing when no slide show exists.
     */
    public void reload() {
        synchronized (this.lock) {
            if (this.slideShow != null) {
                this.slideShow.a();
                this.slides = this.slideShow.a_3();
                this.pageSize = this.slideShow.a_6();
                this.loaded = true;
            }
        }
    }

}
