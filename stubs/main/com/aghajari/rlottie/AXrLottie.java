// Stand-in for AXrLottie (com.aghajari:AXrLottie, native rlottie): init and the cache of animation files, under <cacheDir>/lottie.
package com.aghajari.rlottie;

import android.content.Context;

import com.aghajari.rlottie.extension.JsonFileExtension;

import java.io.File;

public class AXrLottie {
    private static Context appContext;
    private static LottieCacheManager cacheManager;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        cacheManager = new LottieCacheManager(new File(appContext.getCacheDir(), "lottie"));
    }

    public static Context getContext() { return appContext; }

    public static LottieCacheManager getLottieCacheManager() { return cacheManager; }

    public static class LottieCacheManager {
        private final File dir;

        LottieCacheManager(File dir) { this.dir = dir; }

        public File getCachedFile(String name, JsonFileExtension extension, boolean temp, boolean compressed) {
            dir.mkdirs();
            String safe = name.replaceAll("[^A-Za-z0-9._-]", "_");
            return new File(dir, safe + (temp ? ".temp" : "") + extension.extension);
        }
    }
}
