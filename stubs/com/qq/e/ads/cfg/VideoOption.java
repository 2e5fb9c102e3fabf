/*
 * Stand-in for the GDT ad network (com.qq.e), written from its callers in this project; not the
 * network's code. Video options: the stand-in's express ads are images, so nothing reads them.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
