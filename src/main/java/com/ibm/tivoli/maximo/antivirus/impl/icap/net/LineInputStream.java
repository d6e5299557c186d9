package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class provides access to a stream with text-like access.
 * The required InputStream is provided in the constructor, this
 * stream is then wrapped with additional functionality.
 *
 * </p>
 */
public class LineInputStream extends InputStream {
    /**
     * Holds one of the ST_ constants. ST_CRREAD means the last line ended on '\r' and the byte
     * after it has not been read yet, so a following '\n' can still be taken as part of a CRLF
     * pair.
     */
    int state = ST_HOME;

    final static int ST_DONE     = -1;
    final static int ST_HOME     = -2;
    final static int ST_LFREAD   = -3;
    final static int ST_CRREAD   = -4;
    final static int ST_BUFFERED = -5;

    /**
     * One-byte pushback. It is filled when a byte has been read ahead but not yet handed to the
     * caller.
     */
    byte inbuf;     // read but not returned
    boolean buffed; // buffer is full, data in inbuf

    InputStream isSource;

    public static final byte[] baEmptyDone = new byte[0];
    public static final byte[] baEmpty = new byte[0];
    protected static final byte[] baCR   = new byte[] { (byte)'\r' };
    protected static final byte[] baCRLF = new byte[] { (byte)'\r', (byte)'\n' };
    protected static final byte[] baLF   = new byte[] { (byte)'\n' };

    public LineInputStream(InputStream isSource) {
        this.isSource = isSource;
        buffed = false;
    }

    /**
     * Returns the pushed-back byte first, then reads from the source. The result is 0..255, or -1
     * at end of stream.
     */
    public int _read() throws IOException {
        if (!buffed) {
            int readByte = isSource.read();
            if (readByte == -1) {
                buffed = false;
                return -1;
            }
            buffed = false;
            inbuf = (byte)readByte;
            return readByte;
        }
        int retval = inbuf;
        buffed = false;
        // inbuf is a signed byte, so it is masked here. Without the mask a stored 0xFF would come
        // back as -1 and look like end of stream.
        return retval & 0xFF;
    }

    /**
     * <p>
     * Read a line up to the first line terminator or the specified
     * number of bytes, whichever comes first.
     * </p>
     *
     * @param maxsize - the maximun line length to read
     *
     * @return the line as a byte[]
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public byte[] readLineBytes(int maxsize) throws IOException {
        // Once the end has been seen, this returns null rather than an empty array. Callers can
        // use that to tell the end apart from an empty line.
        if (state == ST_DONE) {
            return null;
        }
        if (maxsize < 0) {
            throw new RuntimeException("naxsize can not be negative");
        }

        // -20 is outside -1..255, so it cannot be mistaken for anything _read() returns.
        final int IS_NOT_RESET = -20;
        int current = IS_NOT_RESET; //not reset yet

        // The last line ended on '\r'. A '\n' right after it is swallowed so that CRLF does not
        // produce an extra empty line.
        if (state == ST_CRREAD) {
            int readByte = _read();
            if (readByte == '\n') {
                // read is fine, do nothing, will be reset later
            } else if (readByte == -1) {
                state = ST_DONE;
                return baEmpty;
            } else {
                // With no room in the line, the byte is pushed back, so the next call starts with
                // it.
                if (maxsize == 0) {
                    //didn't get it, put it in buffer
                    inbuf = (byte) readByte;
                    buffed = true;
                    state = ST_BUFFERED;
                    return baEmpty;
                }
                current = readByte; //readByte is not \n, save it
            }
            if (current == IS_NOT_RESET) {
                //if we don't already have the data
                current = _read();
            }
        } else if (state == ST_BUFFERED) {
            // Starts the line with the byte that was pushed back.
            current = inbuf & 0xFF;
            buffed = false;
        } else {
            current = _read();
        }

        state = ST_HOME;

        int i = 0;
        //have at least one character
        byte line[] = new byte[maxsize];
        while (   (current != '\r')
               && (current != '\n')
               && (current != -1)) {
            if (i >= maxsize) {
                //no room, put it in buffer
                inbuf = (byte)current;
                buffed = true;
                state = ST_BUFFERED;
                return line;
            }
            line[i++] = (byte)current;
            // Here the terminator has not been consumed and state stays ST_HOME. For example,
            // maxsize 4 on "abcdef\n" returns "abcd", and the next call returns "ef".
            if (i >= maxsize) {
                //we reached total
                return line;
            }
            current = _read();
        }
        // Records which byte stopped the loop, so readLineTerminatorBytes() can report it.
        if (current == '\r') {
            state = ST_CRREAD;
        }
        if (current == '\n') {
            state = ST_LFREAD;
        }
        if (current == -1) {
            state = ST_DONE;
        }
        // Trims the result to the i bytes actually read.
        byte[] retval = new byte[i];
        System.arraycopy(line, 0, retval, 0, i);
        return retval;
    }

    /**
     * <p>
     * Following a readLine() or readLineBytes(), this
     * method will return the line terminator.
     * </p>
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public byte[] readLineTerminatorBytes() throws IOException {
        // baEmptyDone and baEmpty are both empty arrays. Only a reference comparison tells end of
        // stream apart from "no terminator pending".
        if (state == ST_DONE) {
            return baEmptyDone;
        }
        if (state == ST_LFREAD) {
            state = ST_HOME;
            return baLF;
        }
        // A '\r' may be a lone CR or the start of CRLF. The next byte decides, and a byte that is
        // not '\n' is pushed back for the next read.
        if (state == ST_CRREAD) {
            int ch = _read();
            if (ch == -1) {
                state = ST_DONE;
                return baCR;
            }
            if (ch == '\n') {
                state = ST_HOME;
                return baCRLF;
            }
            state = ST_BUFFERED;
            inbuf = (byte)ch;
            buffed = true;
            return baCR;
        }
        return baEmpty; // don't have a terminator to return...
    }

    /**
      * <p>
      * Read a single byte of data from the stream.
      * </p>
      *
      * @return int that represents the value of the byte read.
      */
    public int read() throws IOException {
        if (state == ST_DONE) {
            return -1;  // can't read until closed and reopened... dual purposed
        }
        // For single-byte reads, a '\n' that follows '\r' is dropped. Any other byte is returned
        // directly.
        if (state == ST_CRREAD) {
            // we read a \r, but now we don't care
            int ch = _read();
            state = ST_HOME;
            if (ch != '\n') {
                // just return non '\n' characters
                return ch;
            }
        }
        if (state == ST_BUFFERED) {
            state = ST_HOME;
            return _read();
        }
        // otherwise we are in state ST_HOME or just ST_LFREAD
        // there is no special handling, just read the damn stream
        state = ST_HOME;
        return _read();
    }

    /**
     * <p>
     * Read at most <code>len</code> bytes of data from this
     * stream into the array <code>b</code>. This method blocks until
     * some input is available.
     * </p>
     *
     * @param b - the buffer into which to read data.
     * @param off - the start offset of the data.
     * @param len - the maximum number of bytes that should be read.
     *
     * @return the number of bytes read or -1 when done
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public int read(byte b[], int off, int len) throws IOException {
        if (state == ST_DONE) {
            return -1;  // can't read until closed and reopened... dual purposed
        }
        if (len < 0) {
            throw new RuntimeException("len can not be negative");
        }

        final int IS_NOT_RESET = -20;
        int current = IS_NOT_RESET; //not reset yet

        // Same pending-'\r' handling as readLineBytes(): a '\n' here completes a CRLF and is
        // discarded.
        if (state == ST_CRREAD) {
            int readByte = _read();
            state = ST_HOME;
            if (readByte == '\n') {
                // read is fine, do nothing, will be reset later
            } else if (readByte == -1) {
                state = ST_DONE;
                return -1;
            } else {
                if (len == 0) {
                    //didn't get it, put it in buffer
                    inbuf = (byte)readByte;
                    buffed = true;
                    state = ST_BUFFERED;
                    return 0;
                }
                current = readByte; //readByte is not \n, save it
            }
            if (current == IS_NOT_RESET) {
                //if we don't already have the data
                current = _read();
            }
        } else if (state == ST_BUFFERED) {
            current = inbuf & 0xFF;
            buffed = false;
        } else {
            current = _read();
        }

        // otherwise we are in state ST_HOME or just ST_LFREAD
        // there is no special handling, just read the damn stream
        state = ST_HOME;

        if (current == -1) {
            state = ST_DONE;
            return -1;
        }

        // A zero-length read still reads one byte to detect the end. That byte is pushed back so
        // it is not lost.
        if (len == 0) {
            inbuf = (byte)current;
            buffed = true;
            state = ST_BUFFERED;
            return 0;
        }

        int retlen = 0;
        if (len > 0) {
            // current has the first byte from source, set len to at least 1
            b[off] = (byte)current;
            ++retlen;
            ++off;
            --len;
        }

        if (len > 0) {
            // get whatever we can out of the buffer before going to source
            int avail = (buffed == true) ? 1 : 0;
            if (avail > 0) {
                int toGet = (len < avail) ? len : avail;
                b[off] = inbuf;
                retlen += toGet;
                off += toGet;
                len -= toGet;
                buffed = false;
            }
        }

        if (len > 0) {
            // After the first byte, only what the source reports as available is read, so the call
            // does not block again. For example, len 10 with 3 available returns 4.
            int avail = isSource.available();
            if (avail > 0) {
                int toGet = (len < avail) ? len : avail;
                int n = isSource.read(b, off, toGet);
                if (n == -1) {
                    if (retlen == 0) {
                        return -1;
                    }
                } else {
                    retlen += n;
                    off += len;
                    len -= n;
                }
            }
        }
        if (retlen > 0) {
            return retlen;
        }

        return isSource.read(b, off, len);
    }


    /**
     * <p>
     * Read at most <code>b.length</code> bytes of data from this
     * stream into the array <code>b</code>. This method blocks until
     * some input is available.
     * </p>
     *
     * @param b - the buffer into which the data is read.
     *
     * @return the number of bytes read or -1 when done
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * <p>
     * Not implemented
     * Marks the current position in this input stream.
     * </p>
     *
     * @param readlimit - as yet unknown
     *
     */
    public synchronized void mark(int readlimit) {
        // Throws an unchecked exception; markSupported() reports false.
        throw new RuntimeException("mark not supported");
    }

    /**
     * <p>
     * Skips <code>len</code> bytes of input from this input stream.
     * Fewer bytes might be skipped if the end of the input stream is
     * reached.
     * </p>
     *
     * @param len - the number of bytes to be skipped
     *
     * @return the number of bytes actually skipped.
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public long skip(long len) throws IOException {
        if (state == ST_DONE) {
            return 0;  // can't skip until closed and reopened... dual purposed
        }
        if (len < 0) {
            throw new RuntimeException("len can not be negative");
        }

        // Same sentinel as in read(byte[], int, int), for the same reason.
        final int IS_NOT_RESET = -20;
        int current = IS_NOT_RESET; //not reset yet

        // A pending '\r' is resolved before skipping. A following '\n' is dropped and does not
        // count as skipped.
        if (state == ST_CRREAD) {
            int readByte = _read();
            state = ST_HOME;
            if (readByte == '\n') {
                // read is fine, do nothing, will be reset later
            } else if (readByte == -1) {
                state = ST_DONE;
                return 0;
            } else {
                if (len == 0) {
                    //didn't get it, put it in buffer
                    inbuf = (byte)readByte;
                    buffed = true;
                    state = ST_BUFFERED;
                    return 0;
                }
                current = readByte; //readByte is not \n, save it
            }
            if (current == IS_NOT_RESET) {
                current = _read();
            }
        } else if (state == ST_BUFFERED) {
            current = inbuf & 0xFF;
            buffed = false;
        } else {
            current = _read();
        }

        // otherwise we are in state ST_HOME or just ST_LFREAD
        // there is no special handling, just read the damn stream
        state = ST_HOME;
        if (current == -1) {
            state = ST_DONE;
            return 0;
        }

        // Skipping zero bytes still peeks one byte to detect the end. The byte is pushed back, so
        // nothing is skipped.
        if (len == 0) {
            // try to get the first character
            inbuf = (byte)current;
            buffed = true;
            state = ST_BUFFERED;
            return 0; //didn't skip anything
        }

        // else try to skip the whole length
        int retlen = 0;
        if (len > 0) {
            ++retlen;
            --len;
        }

        if (len > 0) {
            int avail = (buffed == true) ? 1 : 0;
            if (avail > 0) {
                // we had a char
                int cut = (int)len & Integer.MAX_VALUE;
                int toGet = (cut < avail) ? cut : avail; //get buffered len first
                retlen += toGet;
                len -= toGet;
                buffed = false;
            }
        }

        if (len > 0) {
            int avail = isSource.available();
            if (avail > 0) {
                // from the actual stream
                int cut = (int)len & Integer.MAX_VALUE;
                // As with read, only bytes the source reports as available are skipped after the
                // first one, so the call does not block.
                int toGet = (cut < avail) ? cut : avail; //skip whatever is shorter
                long skipped = isSource.skip(toGet);
                if (skipped == -1) {
                    if (retlen == 0) {
                        return -1;
                    }
                } else {
                    retlen += skipped;
                    len -= skipped;
                }
            }
        }
        if (retlen > 0) {
            return (long) retlen;
        }
        return isSource.skip(len);
    }

    /**
     * <p>
     * Returns the number of bytes that can be read from this input
     * stream without blocking.
     * </p>
     *
     * @return the number of available bytes
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public int available() throws IOException {
        if (state == ST_DONE) {
            return 0;  // can't read until closed and reopened... dual purposed
        }
        // Resolves a pending '\r' when a byte can be read without blocking, so the count is
        // exact. A '\n' is consumed; any other byte is
        // pushed back and counted below.
        if (state == ST_CRREAD && isSource.available() > 0) {
            int readByte = _read();
            state = ST_HOME;
            if (readByte == '\n') {
                // read is fine, do nothing, will be reset later
            } else if (readByte == -1) {
                state = ST_DONE;
                return 0;
            } else {
                //didn't get it, put it in buffer
                inbuf = (byte)readByte;
                buffed = true;
                state = ST_BUFFERED;
            }
        }

        int retlen = 0;

        if (state == ST_BUFFERED) {
            // we have something, count this as an available byte
            ++retlen;
        } else {
            retlen += (buffed == true) ? 1 : 0;
        }
        int sourceAvail = isSource.available();
        if (sourceAvail == -1) {
            retlen += sourceAvail;
        } else {
            retlen += sourceAvail;
        }
        return retlen;
    }

    /**
     * <p>
     * Closes this input stream and releases any system resources
     * associated with the stream.
     * </p>
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public void close() throws IOException {
        // The state is set before the source is closed, so later reads return -1 even if closing
        // the source throws.
        state = ST_DONE; // now we can't read until closed and reopened...
        isSource.close();
    }

    /**
     * <p>
     * NOT IMPLEMENTED!
     * </p>
     *
     * @exception IOException - passes the exception raised from the
     *                          original stream.
     */
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }

    /**
     * <p>
     * Tests if this input stream supports the mark and reset methods.
     * </p>
     *
     * @return false
     */
    public boolean markSupported() {
        return false;
    }
}
