/*
 * Wraps an input stream so that skip repeats the underlying skip until n bytes are passed or a
 * call skips nothing.
 */
package com.valnotix.adr.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PatchInputStream extends FilterInputStream {
    public PatchInputStream(InputStream in) {
        super(in);
    }

    public long skip(long n) throws IOException {
        long m = 0L;
        while (m < n) {
            long _m = in.skip(n-m);
            // A zero result stops the loop, so the return can fall short of n, e.g. n=100 with
            // skips of 60 then 0 returns 60; n of 0 or less returns 0 without calling skip.
            if (_m == 0L) break;
            m += _m;
        }
        return m;
    }
}
