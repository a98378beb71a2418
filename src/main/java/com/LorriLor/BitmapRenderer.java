/*
 * Holds a PPTCodec and a LorriLor callback that BitmapRenderTask reads directly, and clears both
 * on stop. After that, a task run later fails inside its own catch and reports nothing. Everything
 * else is stateless static helpers: number formatting through ValueFormatter with NumberFormat
 * fallbacks, NaN-aware addition, and converting an angle and length into an offset. Others delete,
 * move and copy files, look up bundled symbol fonts, and sniff a document's first 512 bytes into a
 * type code, extracting HTML from MHT files on the way. The rest parse attribute strings into
 * codes, bounds and booleans, and read or write little-endian values in byte arrays.
 */
package com.LorriLor;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;

import com.quaviza.chart3.BubbleElement;
import com.quaviza.filetype.FileSignature;
import com.quaviza.model.Bounds;
import com.quaviza.model.LabelPosition;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.util.ValueFormatter;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.QuotedPrintableCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.text.NumberFormat;

public class BitmapRenderer
{
	/**
	 * Package-private so BitmapRenderTask can call renderPage on it; null after stop().
	 */
	PPTCodec renderer=null;
	/**
	 * Receives each task's bitmap; BitmapRenderTask checks it for null before every notify, which
	 * is what lets stop() silence tasks that run afterwards.
	 */
	LorriLor callback;

	public BitmapRenderer(PPTCodec doc, LorriLor l)
	{
		this.renderer=doc;
		this.callback=l;
	}

	/**
	 * A task run after this gets a NullPointerException from the cleared renderer, caught by its
	 * own catch, and then finds the callback null and notifies nothing.
	 */
	public final void stop()
	{
		this.callback=null;
		this.renderer=null;
	}

	/**
	 * Returns valStr unchanged when it is not a float, or when ValueFormatter reports a format
	 * type other than 1 or 2; a null format reaches ValueFormatter without normalizing.
	 */
	public static String formatValue(String valStr, String format)
	{
		ValueFormatter vf = new ValueFormatter();

		if (format != null)
		{
			format = ValueFormatter.normalizeFormat(format);
		}

		float value = 0;

		try
		{
			// e.g. "abc" comes back as "abc", while "12.5" goes on to the format type check.
			value = Float.parseFloat(valStr);
		}
		catch (Exception ex)
		{
			return valStr;
		}

		if (vf.getFormatType(0xff, format) == 2)
		{
			valStr = vf.formatTypeTwo(value, 0xff, format);
		}
		else if (vf.getFormatType(0xff, format) == 1)
		{
			valStr = vf.formatTypeOne(value, 0xff, format);
		}

		return valStr;
	}



	/**
	 * Same dispatch as the string overload, but a value matching neither format type falls back to
	 * the default-locale number format.
	 */
	public static String formatValue(float value, String format, int fractionDigits)
	{
		ValueFormatter vf = new ValueFormatter();

		if (format != null)
		{
			format = ValueFormatter.normalizeFormat(format);
		}

		String valStr = null;

		if (vf.getFormatType(0xff, format) == 2)
		{
			valStr = vf.formatTypeTwo(value, 0xff, format);
		}
		else if (vf.getFormatType(0xff, format) == 1)
		{
			valStr = vf.formatTypeOne(value, 0xff, format);
		}
		else
		{
			NumberFormat nf = NumberFormat.getNumberInstance();

			// At least fractionDigits decimals are shown, e.g. value 3 with 2 gives "3.00" in an
			// English locale.
			nf.setMinimumFractionDigits(fractionDigits);

			valStr = nf.format(value);
		}

		return valStr;
	}

	/**
	 * Adds two floats treating NaN as missing: NaN and 3 give 3, 2 and 3 give 5, and only two NaNs
	 * give NaN.
	 */
	public static float sum(float f1, float f2)
	{
		if (Float.isNaN(f1))
		{
			if (Float.isNaN(f2))
			{
				return Float.NaN;
			}
			else
			{
				return f2;
			}
		}
		else
		{
			if (Float.isNaN(f2))
			{
				return f1;
			}
			else
			{
				return f1 + f2;
			}
		}
	}

	/**
	 * Returns the end point of a segment of length w that starts at the origin at angle a degrees,
	 * counter-clockwise with y up; x1 and y1 do not enter the result. Each quadrant uses its
	 * reference angle so cos and sin stay positive, and the branch supplies the signs.
	 */
	public static PointF rotationOffset(float x1, float y1, float w, float a)
	{
		float x2 = 0;
		float y2 = 0;
		float x3 = 0;
		float y3 = 0;

		// A zero angle or zero length returns (0, 0).
		if ((Float.compare(a, 0.0f) == 0) || (Float.compare(w, 0.0f) == 0))
		{
			return new PointF();
		}

		float arc = (float) Math.toRadians(a);

		// e.g. a=30, w=2 gives about (1.732, 1); negative angles also land here, and cos and sin
		// give their signs directly.
		if (Float.compare(a, 90.0f) == -1) // < 90 degrees.
		{
			x3 = (float) (x2 + (w * Math.cos(arc)));
			y3 = (float) (y2 + (w * Math.sin(arc)));
		}
		else
		{
			if (Float.compare(a, 0.0f) != 0) // 90 or greater.
			{
				if ((Float.compare(a, 90.0f) == 1) && (Float.compare(a, 180.0f) == -1))
				{
					// a=150 has reference angle 30, so w=2 gives about (-1.732, 1).
					arc = (float) Math.toRadians(180.0f - a);

					x3 = (float) (x2 - (w * Math.cos(arc)));
					y3 = (float) (y2 + (w * Math.sin(arc)));
				}
				else
				{
					if (Float.compare(a, 180.0f) == 0)
					{
						x3 = x2 - w;
						y3 = y2;
					}
					else
					{
						if ((Float.compare(a, 180.0f) == 1) && (Float.compare(a, 270.0f) == -1))
						{
							// a=200 has reference angle 20, and both coordinates come out
							// negative.
							arc = (float) Math.toRadians(a - 180.0f);

							x3 = (float) (x2 - (w * Math.cos(arc)));
							y3 = (float) (y2 - (w * Math.sin(arc)));
						}
						else
						{
							if (Float.compare(a, 270.0f) == 0)
							{
								x3 = x2;
								y3 = y2 - w;
							}
							else
							{
								// Reached for angles above 270 and also for exactly 90: 360-90
								// gives 270 degrees, where cos is about 0 and sin is -1, so the
								// result is about (0, w).
								arc = (float) Math.toRadians(360.0f - a);

								x3 = (float) (x2 + (w * Math.cos(arc)));
								y3 = (float) (y2 - (w * Math.sin(arc)));
							}
						}
					}
				}
			}
			else
			{
				x3 = x2;
				y3 = y2 + w;
			}
		}

		return new PointF(x3, y3);
	}



	/**
	 * Deletes children before the directory itself, because File.delete fails on a non-empty
	 * directory; null or missing paths are ignored.
	 */
	private static void deleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory == null) return;
		if (!fileOrDirectory.exists()) return;

		if (fileOrDirectory.isFile())
		{
			fileOrDirectory.delete();
		}
		else if (fileOrDirectory.isDirectory())
		{
			File files[] = fileOrDirectory.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				deleteRecursive(files[i]);
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * Any error, including one thrown inside the recursion, is printed and not rethrown, so
	 * callers cannot tell whether anything was deleted.
	 */
	public static void deleteFile(String localPath)
	{
		try
		{
			File localFile = new File(localPath);
			deleteRecursive(localFile);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creates dest's parent directories first so both the rename and the copy fallback have a
	 * target folder.
	 */
	public static boolean moveFile(String src, String dest)
	{
		File in = new File(src);
		File out = new File(dest);

		String outPath = out.getParent();

		File outDir = new File(outPath);

		if (!outDir.exists())
		{
			outDir.mkdirs();
		}

		return moveFileInternal(in, out);
	}

	/**
	 * Tries a rename only when both files share a parent directory, compared case-insensitively.
	 * If the rename is skipped or returns false, it copies src into dest and deletes src. Returns
	 * true only when the rename or the whole copy succeeded.
	 */
	private static boolean moveFileInternal(File src, File dest)
	{
		System.currentTimeMillis();

		boolean res = false;

		try
		{
			if (src.getParent().equalsIgnoreCase(dest.getParent()))
			{
				res = src.renameTo(dest);
			}

			if (res == true)
			{
				return true;
			}
		}
		catch (Exception ex)
		{
			// An exception while comparing parents returns false without trying the copy.
			ex.printStackTrace();

			return false;
		}

		res = false;

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try
		{
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);

			// Copies in 100 KB blocks; src is deleted only after dest is flushed and closed, so a
			// copy that throws leaves src in place.
			byte[] readBlock = new byte[100 * 1024];
			int readBytes = 0;

			while ((readBytes = fis.read(readBlock)) != -1)
			{
				fos.write(readBlock, 0, readBytes);
			}

			fos.flush();

			fis.close();
			fos.close();

			src.delete();

			res = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Closes again in case the copy threw before reaching the explicit closes.
			try
			{
				if (fis != null)
				{
					fis.close();
				}

				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * Maps four symbol font names, case-insensitively, to typefaces bundled under dex/. Unknown
	 * names, a null helper or an empty name give null, and a load error is printed and also gives
	 * null.
	 */
	public static Typeface loadSymbolFont(ResourceHelper resHelper, String fontName)
	{
		if (resHelper == null || TextUtils.isEmpty(fontName)) return null;

		Typeface type = null;

		try
		{
			if ("Symbol".equalsIgnoreCase(fontName))
			{
				type = resHelper.loadTypeface("dex/symbol.ttf");
			}
			else if ("MT Extra".equalsIgnoreCase(fontName))
			{
				type = resHelper.loadTypeface("dex/mtextra.ttf");
			}
			else if ("Wingdings".equalsIgnoreCase(fontName))
			{
				type = resHelper.loadTypeface("dex/wingding.ttf");
			}
			else if ("Wingdings2".equalsIgnoreCase(fontName.replaceAll("\\s*", "")))
			{
				type = resHelper.loadTypeface("dex/wingdng2.ttf");
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return type;
	}

	/**
	 * Sniffs a document by its first 512 bytes and returns a code that getFileTypeName names: 1 or
	 * 2 for the two signatures, 5 for RTF text, 6 for MHT whose HTML part was extracted, 0 for
	 * HTML-like files copied whole, and -1 otherwise. Both outputs go to docreader.html inside
	 * htmlPath. Any exception, including a failed close, surfaces as FileNotFoundException.
	 */
	public static int convertToHtml(String docPath, String htmlPath) throws FileNotFoundException
	{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try
		{
			FileInputStream fis = new FileInputStream(docPath);

			bis = new BufferedInputStream(fis);

			// Only the header is inspected; content is the copy buffer for the rest of the file.
			byte[] fileHeader = new byte[512];
			byte[] content = new byte[5 * 1024];

			int readBytes = bis.read(fileHeader);

			if (readBytes != -1)
			{
				// The header is decoded both as UTF-8 and as UTF-16LE so text markers are found in
				// either one-byte or two-byte text.
				String mhtTag = new String(fileHeader, "UTF-8");
				String rtfTag = org.apache.poi.util.StringUtil.getFromUnicodeLE(fileHeader);

				// The checks below need more than 8 bytes, and a shorter file returns -1. Their
				// order matters: signatures win over text markers, the RTF marker over the MHT
				// test, and the MHT test over the broad HTML test, which a "Content-Type:
				// text/html" header would also match.
				if (readBytes > 8)
				{
					if (FileSignature.readLittleEndianLong(fileHeader, 0) == FileSignature.HEX_D0CF11E0A1B11AE1)
					{
						return 1; // ppt
					}
					if (FileSignature.readLittleEndianLong(fileHeader, 0) == FileSignature.HEX_PK0304)
					{
						return 2; // pptx
					}

					int rtfIdx = mhtTag.indexOf("{\\rtf");

					if (rtfIdx >= 0)
					{
						return 5; // rtf
					}

					if (mhtTag.indexOf("MIME-Version: 1.0") != -1 && mhtTag.indexOf("Content-Type: text/html") != -1)
					{
						String saveAs = htmlPath + "/docreader.html";
						bos = new BufferedOutputStream(new FileOutputStream(saveAs));

						// The MHT part is read again from docPath, not from bis, and counts only
						// when extraction returns a positive value.
						if (extractMhtHtml(docPath, bos) > 0)
						{
							bos.flush();

							return 6; // mht
						}

						return -1;
					}

					// Any of these markers makes the file count as HTML; the header bytes already
					// read are written first so the copy is complete.
					if (mhtTag.indexOf("html") != -1 || mhtTag.indexOf("HTML") != -1 || mhtTag.indexOf("PDF") != -1 ||
							mhtTag.indexOf("wordDocument") != -1 || rtfTag.indexOf("html") != -1 || rtfTag.indexOf("HTML") != -1 ||
							((rtfTag.indexOf("MIME-Version: 1.0") != -1 && rtfTag.indexOf("Content-Type: text/html") != -1)) ||
							rtfTag.indexOf("rtf") != -1 || rtfTag.indexOf("PDF") != -1 || rtfTag.indexOf("wordDocument") != -1 || mhtTag.indexOf("xml") != -1)
					{
						String saveAs = htmlPath + "/docreader.html";
						bos = new BufferedOutputStream(new FileOutputStream(saveAs));
						bos.write(fileHeader, 0, readBytes);

						while ((readBytes = bis.read(content)) != -1)
						{
							bos.write(content, 0, readBytes);
						}

						bos.flush();

						return 0; // html
					}
				}
			}

			return -1;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			throw new FileNotFoundException();
		}
		finally
		{
			try
			{
				if (bis != null)
					bis.close();

				if (bos != null)
					bos.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				throw new FileNotFoundException();
			}
		}
	}

	/**
	 * Extracts the first MIME part of a multipart/related file and writes it, decoded, to output,
	 * returning 1. Returns -1 when the top-level type is not multipart/related, when the part is
	 * not text/html, or when its encoding is neither base64 nor quoted-printable. output is
	 * neither flushed nor closed here.
	 */
	public static int extractMhtHtml(String filePath, OutputStream output) throws IOException
	{
		BufferedReader reader = null;

		StringBuilder sb = new StringBuilder();
		StringBuilder body = new StringBuilder();

		String mime = null;
		String encoding = null;

		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));

			int readState = -1;
			String line = null;

			String content = null;

			String boundary = null;

			while ((line = reader.readLine()) != null)
			{
				// Lines ending in ';' are accumulated and handled together with the next line, so
				// a header folded after a semicolon is seen as one string.
				sb.append(line);

				if (!line.endsWith(";"))
				{
					content = sb.toString();

					// The boundary line starts the first part's headers, and the next boundary
					// line ends that part.
					if (boundary != null && content.startsWith(boundary))
					{
						if (readState != -1)
						{
							// only the first part is read
							break;
						}
						else
						{
							readState = 0;
						}
					}

					if (readState == 0)
					{
						// header area

						if (content.startsWith("Content-Type"))
						{
							// Takes the text after the first space, cut at ';': "Content-Type:
							// text/html; charset=x" gives "text/html".
							mime = content.substring(content.indexOf(' ') + 1);

							int semicolon = mime.indexOf(';');

							if (semicolon >= 0)
							{
								mime = mime.substring(0, semicolon);
							}

						}

						if (content.startsWith("Content-Transfer-Encoding"))
						{
							// Kept whole, e.g. "base64" or "quoted-printable", and matched exactly
							// when decoding below.
							encoding = content.substring(content.indexOf(' ') + 1);
						}

						// The empty line between part headers and body switches to the body state.
						if (TextUtils.isEmpty(content))
						{
							readState = 2; // to body area
						}
					}
					else if (readState == 2)
					{
						// body area; the line ends keep quoted-printable soft line breaks
						body.append(content).append("\r\n");
					}
					else if (readState == -1)
					{
						// wait boundary

						if (boundary == null)
						{
							// Because of the ';' joining, this line and a following boundary= line
							// arrive as one string.
							if (content.startsWith("Content-Type: multipart/related;"))
							{
								mime = "multipart/related";
							}

							int boundPos = content.indexOf("boundary");

							if (boundPos > 0)
							{
								if (TextUtils.equals(mime, "multipart/related"))
								{
									// The boundary is the quoted value after "boundary", prefixed
									// with "--" as part delimiters are: boundary="abc" gives
									// "--abc".
									int startPos = content.indexOf('\"', boundPos) + 1;
									int endPos = content.indexOf('\"', startPos);

									boundary = "--" + content.substring(startPos, endPos);
								}
								else
								{
									// A boundary on a type other than multipart/related ends
									// extraction at once.
									return -1; // unknown mime
								}
							}
						}
					}

					// Reset only after a complete line; a line ending in ';' keeps accumulating.
					sb = new StringBuilder();
				}
			}
		}
		catch (Throwable ex)
		{
			// a read error keeps what has been collected so far
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (Throwable ex)
			{
			}
		}

		// Checked after reading, so a first part of any other type writes nothing.
		if (!TextUtils.equals(mime, "text/html"))
		{
			return -1;
		}

		byte[] decodeBytes = null;

		if (TextUtils.equals(encoding, "base64"))
		{
			decodeBytes = Base64.decode(body.toString(), Base64.DEFAULT);
		}
		else if (TextUtils.equals(encoding, "quoted-printable"))
		{
			try
			{
				// getBytes uses the platform default charset to turn the collected text back into
				// bytes for decoding.
				decodeBytes = QuotedPrintableCodec.decodeQuotedPrintable(body.toString().getBytes());
			}
			catch (DecoderException ex)
			{
				// not quoted-printable: nothing is written
			}
		}

		if (decodeBytes == null)
		{
			return -1;
		}
		else
		{
			output.write(decodeBytes);
			return 1;
		}
	}

	/**
	 * Whole values drop the fraction: 5.0 gives "5", while 5.25 with 1 keeps at least one decimal
	 * and shows "5.25" in an English locale.
	 */
	public static String formatDouble(double value, int fractionDigits)
	{
		double floor = Math.floor(value);

		if (floor == value)
			fractionDigits = 0;

		NumberFormat nf = NumberFormat.getNumberInstance();

		nf.setMinimumFractionDigits(fractionDigits);

		return nf.format(value);
	}

	/**
	 * An empty format goes through formatDouble with one minimum decimal, so 2.5 gives "2.5" and
	 * 2.0 gives "2". Whole values also drop fractionDigits to 0 before formatValue, and a
	 * formatting exception falls back to Java's float text such as "2.5".
	 */
	public static String formatFloat(float value, int fractionDigits, String format)
	{
		if (TextUtils.isEmpty(format))
			return formatDouble(value, 1);

		String result = null;

		try
		{
			double d = value;

			if (Math.floor(d) == d)
			{
				fractionDigits = 0;
			}

			result = BitmapRenderer.formatValue(value, format, fractionDigits);
		}
		catch (Exception ex)
		{
			result = value + "";
		}

		return result;
	}

	/**
	 * Parses an integer and scales it by 96/7200: "7200" gives 96.0 and "3600" gives 48.0;
	 * unparseable text is printed and counts as 0.
	 */
	public static float parseUnitsToPixels(String val)
	{
		int emuValue = 0;

		try
		{
			emuValue = Integer.parseInt(val);
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}

		return emuValue * 96.0f / 7200.0f;
	}

	/**
	 * Maps bullet names case-insensitively to codes; empty, "symbol" and unrecognized names all
	 * give -2, and "none" gives -1.
	 */
	public static int parseBulletType(String bulletType)
	{
		if (TextUtils.isEmpty(bulletType))
			return -2;

		if (bulletType.equalsIgnoreCase("none"))
			return -1;

		if (bulletType.equalsIgnoreCase("symbol"))
			return -2;

		if (bulletType.equalsIgnoreCase("circle"))
			return 5;

		if (bulletType.equalsIgnoreCase("dash"))
			return 8;

		if (bulletType.equalsIgnoreCase("diamond"))
			return 0;

		if (bulletType.equalsIgnoreCase("dot"))
			return 7;

		if (bulletType.equalsIgnoreCase("picture"))
			return 9;

		if (bulletType.equalsIgnoreCase("plus"))
			return 6;

		if (bulletType.equalsIgnoreCase("square"))
			return 1;

		if (bulletType.equalsIgnoreCase("star"))
			return 4;

		if (bulletType.equalsIgnoreCase("triangle"))
			return 2;

		if (bulletType.equalsIgnoreCase("x"))
			return 3;

		return -2;
	}

	/**
	 * Maps position names case-insensitively to LabelPosition constants; null and unrecognized
	 * names give DEFAULT_POSITION.
	 */
	public static int parseAlignment(String alignment)
	{
		if (alignment == null) return LabelPosition.DEFAULT_POSITION;

		if (alignment.equalsIgnoreCase("ctr"))
		{
			return LabelPosition.POSITION_1;
		}
		else if (alignment.equalsIgnoreCase("inEnd"))
		{
			return LabelPosition.POSITION_2;
		}
		else if (alignment.equalsIgnoreCase("outEnd"))
		{
			return LabelPosition.POSITION_3;
		}
		else if (alignment.equalsIgnoreCase("bestFit"))
		{
			return LabelPosition.POSITION_4;
		}
		else if (alignment.equalsIgnoreCase("t"))
		{
			return LabelPosition.POSITION_5;
		}
		else if (alignment.equalsIgnoreCase("b"))
		{
			return LabelPosition.POSITION_6;
		}
		else if (alignment.equalsIgnoreCase("inBase"))
		{
			return LabelPosition.POSITION_7;
		}
		else if (alignment.equalsIgnoreCase("l"))
		{
			return LabelPosition.POSITION_8;
		}
		else if (alignment.equalsIgnoreCase("r"))
		{
			return LabelPosition.POSITION_9;
		}
		else
		{
			return LabelPosition.DEFAULT_POSITION;
		}
	}

	/**
	 * Reads x, y, w and h from the element; a missing attribute stays NaN, while any unparseable
	 * one makes the whole result null.
	 */
	public static Bounds parseBounds(BubbleElement manualLayout)
	{
		if (manualLayout == null)
			return null;

		String sx = manualLayout.getAttribute("x");
		String sy = manualLayout.getAttribute("y");
		String sw = manualLayout.getAttribute("w");
		String sh = manualLayout.getAttribute("h");

		float x = Float.NaN;
		float y = Float.NaN;
		float w = Float.NaN;
		float h = Float.NaN;

		try
		{
			if (sx != null)
				x = Float.parseFloat(sx);

			if (sy != null)
				y = Float.parseFloat(sy);

			if (sw != null)
				w = Float.parseFloat(sw);

			if (sh != null)
				h = Float.parseFloat(sh);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}

		Bounds bounds = new Bounds();

		bounds.x = x;
		bounds.y = y;
		bounds.width = w;
		bounds.height = h;

		return bounds;
	}

	/**
	 * True only for t, 1, true, on or yes in any case; null, empty and everything else, such as
	 * "0", give false.
	 */
	public static boolean parseBooleanValue(String val)
	{
		return !TextUtils.isEmpty(val) && (val.equalsIgnoreCase("t")
				|| val.equalsIgnoreCase("1")
				|| val.equalsIgnoreCase("true")
				|| val.equalsIgnoreCase("on")
				|| val.equalsIgnoreCase("yes"));
	}

	/**
	 * Reads until the channel ends, this call has read dst.capacity() bytes, or dst has no room
	 * left. Returns the bytes read, or -1 only if the channel was at its end before any byte was
	 * read.
	 */
	public static int readFully(ReadableByteChannel channel, ByteBuffer dst) throws IOException
	{
		int totalRead = 0;
		int bytesRead = 0;
		while (true)
		{
			bytesRead = channel.read(dst);
			if (bytesRead < 0)
			{
				break;
			}
			totalRead += bytesRead;
			// This check counts only this call's bytes; the position check below also stops a dst
			// that started partly filled, e.g. position 6 of capacity 10 stops after 4 more bytes.
			if (totalRead == dst.capacity())
			{
				break;
			}
			if (dst.position() == dst.capacity())
			{
				break;
			}
		}
		if ((totalRead == 0) && (bytesRead < 0))
		{
			return -1;
		}
		return totalRead;
	}

	/**
	 * Copies in 4 KB chunks until end of stream; neither stream is flushed or closed, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
		byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while ((bytesRead = is.read(buffer)) != -1)
		{
			if (bytesRead > 0)
				os.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Copies src to dst and keeps src. dst's parent directories are created first; a failure,
	 * such as an empty dst, is printed and swallowed.
	 */
	public static void copy(String src, String dst)
	{
		try
		{
			File out = new File(dst);
			if (out.getParentFile() != null)
				out.getParentFile().mkdirs();
			try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(out))
			{
				copyStream(is, os);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Assembles a signed int from four bytes, lowest first: {0x01,0x02,0x03,0x04} gives
	 * 0x04030201. Masking each shifted byte removes the sign extension of Java's signed bytes.
	 */
	public static int readIntLE(byte[] data, int offset)
	{
		int a = (int) (data[offset++] & 0x000000FF);
		int b = ((int) (data[offset++]) << 8) & 0x0000FF00;
		int c = ((int) (data[offset++]) << 16) & 0x00FF0000;
		int d = ((int) (data[offset]) << 24);
		int i = (d & 0xFF000000) | (c & 0x00FF0000) | (b & 0x0000FF00) | (a & 0x000000FF);
		return i;
	}

	/**
	 * Builds the value from the highest byte down, shifting 8 bits each step; bytes
	 * {1,0,0,0,0,0,0,0} give 1.
	 */
	public static long readLongLE(byte[] bytes, int start)
	{
		long value = 0;
		for (int i = start + 8 - 1; i >= start; i--)
		{
			value <<= 8;
			int b = bytes[i] & 0x00FF;
			value |= b;
		}

		return value;
	}

	/**
	 * Signed result: {0xFF,0xFF} gives -1, while readUnsignedShort gives 65535 for the same bytes.
	 */
	public static short readShortLE(byte[] data, int offset)
	{
		short s = (short) ((data[offset] & 0x00FF) + ((data[offset + 1] & 0x00FF) << 8));
		return s;
	}

	/**
	 * Masking widens to long without the sign: four 0xFF bytes give 4294967295 instead of -1.
	 */
	public static long readUnsignedInt(byte[] data, int offset)
	{
		long i = (readIntLE(data, offset) & 0xFFFFFFFFl);
		return i;
	}

	public static int readUnsignedShort(byte[] data, int offset)
	{
		int s = (data[offset] & 0x00FF) + ((data[offset + 1] & 0x00FF) << 8);
		return s;
	}

	/**
	 * Inverse of readIntLE, lowest byte first; each byte cast keeps only the low 8 bits of its
	 * shift.
	 */
	public static void writeIntLE(byte[] bytes, int start, int val)
	{
		bytes[start++] = (byte) val;
		bytes[start++] = (byte) (val >>> 8);
		bytes[start++] = (byte) (val >>> 16);
		bytes[start] = (byte) (val >>> 24);
	}

	public static void writeShortLE(byte[] data, int offset, short val)
	{
		data[offset] = (byte) val;
		data[offset + 1] = (byte) (val >>> 8);
	}

	/**
	 * Inverse of readLongLE, lowest byte first.
	 */
	public static void writeLongLE(byte[] bytes, int start, long val)
	{
		bytes[start] = (byte) (val & 0xff);
		bytes[start + 1] = (byte) ((val >>> 8) & 0xff);
		bytes[start + 2] = (byte) ((val >>> 16) & 0xff);
		bytes[start + 3] = (byte) ((val >>> 24) & 0xff);
		bytes[start + 4] = (byte) ((val >>> 32) & 0xff);
		bytes[start + 5] = (byte) ((val >>> 40) & 0xff);
		bytes[start + 6] = (byte) ((val >>> 48) & 0xff);
		bytes[start + 7] = (byte) ((val >>> 56) & 0xff);
	}

	/**
	 * Takes an int but writes only its low 16 bits: 0x12345 stores 0x45 then 0x23.
	 */
	public static void writeInt16LE(byte[] bytes, int start, int val)
	{
		bytes[start++] = (byte) val;
		bytes[start] = (byte) (val >>> 8);
	}

	/**
	 * Reads a 16.16 fixed-point number: the arithmetic shift keeps the sign of the integer part
	 * and the low 16 bits add a positive fraction, so 0x00018000 gives 1.5 and 0xFFFF8000 gives
	 * -0.5.
	 */
	public static double fixedToDouble(int val)
	{
		double d1 = (val >> 16);

		double d2 = val & 0xFFFF;

		double d = d1 + (d2 / 65536);

		return d;
	}

	// name of a file type returned by convertToHtml
	public static String getFileTypeName(int fileType)
	{
		// -1 from convertToHtml, like any other unlisted code, gives "unknown".
		switch (fileType)
		{
			case 0:
				return "html";
			case 1:
				return "ppt";
			case 2:
				return "pptx";
			case 3:
				return "ppte";
			case 4:
				return "pptxe";
			case 5:
				return "rtf";
			case 6:
				return "mht";
			default:
				return "unknown";
		}
	}

}
