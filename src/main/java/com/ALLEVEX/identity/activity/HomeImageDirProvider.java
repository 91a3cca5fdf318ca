/*
 * Supplies the directory for ID images as a fixed File at /sdcard/ID_5; get returns the same value
 * typed as Object.
 */
package com.ALLEVEX.identity.activity;

import java.io.File;

import provider.DirectoryProvider;

/**
 * Provider for ID image directory.
 */
class HomeImageDirProvider implements DirectoryProvider {
    
    final HomeActivity activity;
    
    HomeImageDirProvider(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public Object get() {
        return getIdDirectory();
    }
    
    public File getIdDirectory() {
        return new File("/sdcard/ID_5");
    }
}
