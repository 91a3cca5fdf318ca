// Stand-in for Fresco's DiskCacheConfig (com.facebook.cache.disk): where the image disk cache lives and how big it may grow.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

import provider.DirectoryProvider;

public class DiskCacheConfig {

    private final DirectoryProvider baseDirectoryPathSupplier;
    private final String baseDirectoryName;
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;

    private DiskCacheConfig(Builder builder) {
        this.baseDirectoryPathSupplier = builder.baseDirectoryPathSupplier;
        this.baseDirectoryName = builder.baseDirectoryName;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheSizeOnLowDiskSpace = builder.maxCacheSizeOnLowDiskSpace;
        this.maxCacheSizeOnVeryLowDiskSpace = builder.maxCacheSizeOnVeryLowDiskSpace;
    }

    /** A builder whose defaults are the app's cache directory, "image_cache", 40/10/2 MiB. */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The cache directory: the supplied base directory plus the directory name. */
    public File getCacheDirectory() {
        return new File((File) baseDirectoryPathSupplier.get(), baseDirectoryName);
    }

    public String getBaseDirectoryName() {
        return baseDirectoryName;
    }

    public long getDefaultSizeLimit() {
        return maxCacheSize;
    }

    public long getLowDiskSpaceSizeLimit() {
        return maxCacheSizeOnLowDiskSpace;
    }

    public long getMinimumSizeLimit() {
        return maxCacheSizeOnVeryLowDiskSpace;
    }

    /**
     * The limit that applies now: the normal one, the low one when the disk has less free space
     * than twice the normal limit, the very-low one when it has less than twice the low limit.
     */
    public long currentSizeLimit() {
        long free = getCacheDirectory().getUsableSpace();
        if (free >= 2 * maxCacheSize) {
            return maxCacheSize;
        }
        if (free >= 2 * maxCacheSizeOnLowDiskSpace) {
            return maxCacheSizeOnLowDiskSpace;
        }
        return maxCacheSizeOnVeryLowDiskSpace;
    }

    public static class Builder {

        private DirectoryProvider baseDirectoryPathSupplier;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 40L * 1024 * 1024;
        private long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
        private long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

        private Builder(Context context) {
            final File cacheDir = context.getApplicationContext().getCacheDir();
            baseDirectoryPathSupplier = new DirectoryProvider() {
                @Override
                public Object get() {
                    return cacheDir;
                }
            };
        }

        public Builder setBaseDirectoryPathSupplier(DirectoryProvider supplier) {
            this.baseDirectoryPathSupplier = supplier;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            this.baseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long bytes) {
            this.maxCacheSize = bytes;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long bytes) {
            this.maxCacheSizeOnLowDiskSpace = bytes;
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long bytes) {
            this.maxCacheSizeOnVeryLowDiskSpace = bytes;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
