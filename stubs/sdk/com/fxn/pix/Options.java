/*
 * Part of the stand-in for the Pix image picker (com.fxn769:pix, not served by any reachable registry):
 * the options the app sets before it starts the picker, see Pix.
 */
package com.fxn.pix;

import java.io.Serializable;

public class Options implements Serializable {

    public enum Mode { All, Picture, Video }

    int requestCode;
    int count = 1;
    String path = "/pix/images";

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Ignored in this stub, as are the next three setters; real Pix applies them.
     */
    public Options setFrontfacing(boolean frontFacing) {
        return this;
    }

    public Options setExcludeVideos(boolean excludeVideos) {
        return this;
    }

    public Options setMode(Mode mode) {
        return this;
    }

    public Options setVideoDurationLimitinSeconds(int seconds) {
        return this;
    }

    public Options setScreenOrientation(int orientation) {
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
