/*
 * Returns the given image URL unchanged; nothing is loaded or displayed.
 */
package com.galvivo.NahjalBalagha;

public class ImageUtil {
    public static String displayImage(final String imageUrl) {
        return imageUrl;
    }
}
