// Stand-in for AXrLottie's JSON file extension (com.aghajari:AXrLottie): how cached animation files are named.
package com.aghajari.rlottie.extension;

public class JsonFileExtension {
    public static final JsonFileExtension JSON = new JsonFileExtension(".json");

    public final String extension;

    public JsonFileExtension(String extension) { this.extension = extension; }
}
