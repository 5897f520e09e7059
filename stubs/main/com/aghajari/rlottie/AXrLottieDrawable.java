// Stand-in for AXrLottieDrawable (com.aghajari:AXrLottie, native rlottie): the animation is parsed and drawn by the served Lottie library.
package com.aghajari.rlottie;

import com.aghajari.rlottie.extension.JsonFileExtension;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AXrLottieDrawable extends LottieDrawable {
    private int width = -1;
    private int height = -1;
    private boolean loaded;
    private boolean recycled;

    private AXrLottieDrawable() {}

    public static Builder fromFile(File file) { return new Builder(file); }

    public static Builder fromJson(String json, String name) { return new Builder(json, name); }

    public boolean hasLoaded() { return loaded && !recycled; }

    /** Jumps to a frame; the flags of the native library (forced draw, reset) don't apply here. */
    public void setCurrentFrame(int frame, boolean forceUpdate, boolean resetFrame) {
        setFrame(frame);
    }

    public void recycle() {
        stop();
        recycled = true;
        clearComposition();
    }

    @Override public int getIntrinsicWidth() { return width > 0 ? width : super.getIntrinsicWidth(); }

    @Override public int getIntrinsicHeight() { return height > 0 ? height : super.getIntrinsicHeight(); }

    public static class Builder {
        private String json;
        private final String name;
        private File file;
        private int width = -1;
        private int height = -1;
        private boolean cacheEnabled = true;

        /**
         * json is the animation; when it is not JSON text, the animation cached under name is used.
         */
        public Builder(String json, String name) {
            this.json = json;
            this.name = name;
        }

        Builder(File file) {
            this.file = file;
            this.name = file.getName();
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public AXrLottieDrawable build() {
            AXrLottieDrawable drawable = new AXrLottieDrawable();
            drawable.width = width;
            drawable.height = height;
            String text = json;
            try {
                File cached = AXrLottie.getLottieCacheManager() == null ? null
                        : AXrLottie.getLottieCacheManager().getCachedFile(name, JsonFileExtension.JSON, false, false);
                if (file != null) {
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } else if (text != null && !text.trim().startsWith("{") && cached != null && cached.exists()) {
                    text = new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8);
                } else if (text != null && cacheEnabled && cached != null && !cached.exists()) {
                    Files.write(cached.toPath(), text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                return drawable;
            }
            if (text == null) return drawable;
            LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonStringSync(text, cacheEnabled ? name : null);
            if (result.getValue() != null) {
                drawable.setComposition(result.getValue());
                drawable.setRepeatCount(LottieDrawable.INFINITE);
                drawable.loaded = true;
            }
            return drawable;
        }
    }
}
