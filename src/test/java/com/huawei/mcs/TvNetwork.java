package com.huawei.mcs;

public final class TvNetwork implements AutoCloseable {
    public static TvNetwork connect() {
        return new TvNetwork();
    }

    @Override
    public void close() {
    }
}
