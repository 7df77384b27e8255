package com.solmerel.edc.modules.version.download2.stream;

import java.io.IOException;

/**
 * The file downloader output stream.
 *
 */
public interface FileDownloadOutputStream {

    /**
     * Write to the underlying File.
     *
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    void write(byte[] b, int offset, int size) throws IOException;

    /**
     * Seek the underlying cursor that will be handle the following
     * {@link #write(byte[], int, int)}
     */
    void seek(long offset) throws IOException, IllegalAccessException;

    /**
     * @see java.nio.channels.FileChannel#force(boolean)
     */
    void sync() throws IOException;

    /**
     * Set file length to be size.
     */
    void setLength(long newLength) throws IOException, IllegalAccessException;

    /**
     * Closes the underlying file. Unlike write and sync, seek and setLength also declare
     * IllegalAccessException, so callers must handle both exception types.
     */
    void close() throws IOException;
}
