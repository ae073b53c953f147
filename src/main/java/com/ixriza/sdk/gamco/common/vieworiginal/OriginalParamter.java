/*
 * Fills either the two urls or the uri, never both, and OriginalPictureActivity picks its source
 * by whether the uri is set.
 */
package com.ixriza.sdk.gamco.common.vieworiginal;

import android.net.Uri;
import android.view.View;

import java.io.Serializable;

/**
 * What the original-picture screen shows: a picture on the server (its original and its
 * thumbnail url) or a local one (its uri). The view is the tapped thumbnail.
 */
public class OriginalParamter implements Serializable {

    private String originalUrl;
    private String thumbUrl;
    /**
     * Held as a String because android.net.Uri is not Serializable; getUri parses it back on each
     * call.
     */
    private String uri;

    public static OriginalParamter createByUrl(View view, String originalUrl, String thumbUrl) {
        OriginalParamter paramter = new OriginalParamter();
        paramter.originalUrl = originalUrl;
        paramter.thumbUrl = thumbUrl;
        return paramter;
    }

    public static OriginalParamter createByUri(View view, Uri uri) {
        OriginalParamter paramter = new OriginalParamter();
        // A null uri stays null, which sends the screen down the url path.
        paramter.uri = uri == null ? null : uri.toString();
        return paramter;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
