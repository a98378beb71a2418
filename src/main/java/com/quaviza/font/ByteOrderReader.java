/*
 * Reads fixed-width integers, floats, rectangles and colors from an InputStream in a byte order
 * fixed at construction: big-endian, little-endian, or the platform's native order by default.
 * Each fixed-size read pulls its bytes into a shared four-byte scratch buffer, builds the value
 * according to that order, and adds the bytes consumed to a running count that callers can read
 * back. readBytes and skip pass stream failures on unchecked through sneakyThrow, while the other
 * readers declare IOException. Every read shares the buffer and the counter, so calls on one
 * instance must not overlap.
 */
package com.quaviza.font;

import android.graphics.Rect;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class ByteOrderReader {
    private static final int READ_CHUNK = 8192;

    private byte[] buf = new byte[4];

    private ByteOrder byteOrder;

    private InputStream in;

    /**
     * Running total of bytes consumed, increased only after a read or skip succeeds.
     */
    private int count = 0;

    public ByteOrderReader(InputStream in) {
        this.byteOrder = ByteOrder.nativeOrder();
        this.in = in;
    }

    /**
     * Only the two concrete orders are accepted; anything else, null included, throws
     * IllegalArgumentException before any field is set.
     */
    public ByteOrderReader(InputStream in, ByteOrder byteOrder) {
        if ((byteOrder != ByteOrder.BIG_ENDIAN) && (byteOrder != ByteOrder.LITTLE_ENDIAN)) {
            throw new IllegalArgumentException();
        }
        this.in = in;
        this.byteOrder = byteOrder;
    }

    public final int readUnsignedByte() throws IOException {
        if (in.read(buf, 0, 1) != 1) {
            throw new EOFException();
        }
        count++;
        return (buf[0]) & 0xff;
    }

    /**
     * The sign comes from the final cast to short: big-endian bytes FF FE build 0xFFFE, and the
     * cast turns that into -2, which is returned widened to int.
     */
    public final int readSignedShort() throws IOException {
        int ch1 = 0;
        if (in.read(buf, 0, 2) != 2) {
            throw new EOFException();
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            ch1 += (buf[1] & 0xff);
            ch1 += ((buf[0] & 0xff) << 8);
        } else {
            ch1 += (buf[0] & 0xff);
            ch1 += ((buf[1] & 0xff) << 8);
        }
        short result = (short) ch1;
        count += 2;
        return result;
    }

    /**
     * Takes its bits from readInt, so it follows the same byte order.
     */
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Bytes 00 00 01 02 give 258 big-endian and 0x02010000 little-endian; the top byte shifted by
     * 24 can set the sign bit, so the result may be negative.
     */
    public final int readInt() throws IOException {
        int ch = 0;

        if (in.read(buf, 0, 4) != 4) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            ch += buf[3] & 0xff;
            ch += (buf[2] & 0xff) << 8;
            ch += (buf[1] & 0xff) << 16;
            ch += (buf[0] & 0xff) << 24;
        } else {
            ch += buf[0] & 0xff;
            ch += (buf[1] & 0xff) << 8;
            ch += (buf[2] & 0xff) << 16;
            ch += (buf[3] & 0xff) << 24;
        }
        count += 4;
        return ch;
    }

    /**
     * The stream holds four consecutive ints in left, top, right, bottom order, and these calls
     * must stay in that order.
     */
    public final Rect readRect() throws IOException {
        int left = readInt();
        int top = readInt();
        int right = readInt();
        int bottom = readInt();

       return new Rect(left, top, right, bottom);
    }

    /**
     * Reads four bytes as an opaque ARGB color; the stored alpha byte is ignored.
     */
    public final int readColor() throws IOException {
        int red = 0;
        int green = 0;
        int blue = 0;

        if (in.read(buf, 0, 4) != 4) {
            throw new EOFException();
        }

        // The two orders read mirrored layouts of the same color: big-endian FF 30 20 10 and
        // little-endian 10 20 30 FF both give 0xFF102030.
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            blue = (buf[1] & 0xff);
            green = (buf[2] & 0xff);
            red = (buf[3] & 0xff);
        } else {
            red = (buf[0] & 0xff);
            green = (buf[1] & 0xff);
            blue = (buf[2] & 0xff);
        }

        count += 4;

        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    public final short readShort() throws IOException {
        int ch = 0;

        if (in.read(buf, 0, 2) != 2) {
            throw new EOFException();
        }
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            ch += buf[1] & 0xff;
            ch += (buf[0] & 0xff) << 8;
        } else {
            ch += buf[0] & 0xff;
            ch += (buf[1] & 0xff) << 8;
        }
        count += 2;
        return (short) ch;
    }

    /**
     * Unlike readShort, the value is not narrowed, so big-endian FF FE gives 65534 rather than -2.
     */
    public final int readUnsignedShort() throws IOException {
        int ch = 0;

        if (in.read(buf, 0, 2) != 2) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            ch += buf[1] & 0xff;
            ch += (buf[0] & 0xff) << 8;
        } else {
            ch += buf[0] & 0xff;
            ch += (buf[1] & 0xff) << 8;
        }
        count += 2;
        return ch;
    }

    /**
     * Loops until exactly n bytes have arrived, because a single read may return fewer than
     * requested.
     */
    public final byte[] readBytes(int n) {
        if (n < 0) {
            throw sneakyThrow(new IOException("Negative length: " + n));
        }
        // The buffer starts at no more than one chunk and doubles each time it fills, capped at n,
        // so a large length is not allocated before data arrives; for n = 20000 it grows from 8192
        // to 16384 to 20000.
        byte[] b = new byte[Math.min(n, READ_CHUNK)];
        int t = 0;
        while (t < n) {
            if (t == b.length) {
                b = Arrays.copyOf(b, (int) Math.min((long) n, (long) b.length * 2));
            }
            int k;
            try {
                k = in.read(b, t, b.length - t);
                // End of stream before n bytes throws EOFException unchecked, and the count gains
                // n only after the loop completes.
                if (k == -1) {
                    throw new EOFException();
                }
            } catch (EOFException e) {
                throw sneakyThrow(e);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            t += k;
        }
        count += n;

        return b;
    }

    /**
     * InputStream.skip may skip fewer bytes than asked, or none; on a zero result one byte is read
     * instead, which tells end of stream, raised as EOFException, apart from a skip that made no
     * progress.
     */
    public final void skip(int n) {
        long t = 0;
        while (n > 0) {
            try {
                t = in.skip(n);
                if (t == 0) {
                    if (in.read() == -1) {
                        throw new EOFException();
                    }
                    t = 1;
                }
                n -= t;
                count += t;
            } catch (EOFException e) {
                throw sneakyThrow(e);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Each byte is widened to long before shifting, so the top byte never reaches the sign bit and
     * the result ranges from 0 to 4294967295.
     */
    public final long readUnsignedInt() throws IOException {
        long ch = 0;

        if (in.read(buf, 0, 4) != 4) {
            throw new EOFException();
        }

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            ch += (long) buf[3] & 0xff;
            ch += (long) (buf[2] & 0xff) << 8;
            ch += (long) (buf[1] & 0xff) << 16;
            ch += (long) (buf[0] & 0xff) << 24;
        } else {
            ch += (long) buf[0] & 0xff;
            ch += (long) (buf[1] & 0xff) << 8;
            ch += (long) (buf[2] & 0xff) << 16;
            ch += (long) (buf[3] & 0xff) << 24;
        }
        count += 4;
        return ch;
    }

    public final void setCount(int count) {
        this.count = 0;
    }

    public final int getCount() {
        return count;
    }

    public final void close() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the same exception object is thrown unchanged; callers write
        // throw sneakyThrow(e) so the compiler treats that statement as ending the method.
        throw (T) thrown;
    }
}
