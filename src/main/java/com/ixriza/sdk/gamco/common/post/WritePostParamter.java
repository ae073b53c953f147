/*
 * Handed to WritePostStrategy.doPostSend; both fields are public and start null.
 */
package com.ixriza.sdk.gamco.common.post;

import java.io.File;

/**
 * What the player wrote: the text and the picture file, if any.
 */
public class WritePostParamter {

    public String content;
    public File file;
}
