package com.ixriza.sdk.gamco.social.post.model;

import java.io.Serializable;

/**
 * One picture in the sizes the server keeps: the medium one for lists, the original one for the
 * full-size view.
 */
public class PictureSetInfo implements Serializable {

    private Picture original;
    private Picture medium;

    public Picture getOriginal() {
        return original;
    }

    public Picture getMedium() {
        return medium;
    }

    public static class Picture implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
