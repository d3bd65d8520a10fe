package com.gartaria.android.core.kaitai;

/**
 * Position and size of a stream that readers and writers share.
 */
public interface KaitaiStream {
    boolean isEof();

    void seek(int newPos);

    void seek(long newPos);

    int pos();

    long size();
}
