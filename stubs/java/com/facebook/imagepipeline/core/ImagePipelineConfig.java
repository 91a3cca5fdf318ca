// Stand-in for Fresco's ImagePipelineConfig (com.facebook.imagepipeline.core): the image pipeline's settings (its disk cache).
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineConfig {

    private final DiskCacheConfig mainDiskCacheConfig;

    private ImagePipelineConfig(Builder builder) {
        this.mainDiskCacheConfig = builder.mainDiskCacheConfig != null
                ? builder.mainDiskCacheConfig
                : DiskCacheConfig.newBuilder(builder.context).build();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public static class Builder {

        private final Context context;
        private DiskCacheConfig mainDiskCacheConfig;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            this.mainDiskCacheConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
