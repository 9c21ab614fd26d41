/*
 * Tells whether text holds a code point from 0x2600 to 0x27BF or at or above 0x1F000; empty text
 * gives false.
 */
package com.mx.garrano.utils;

public class RegularTools {

    /**
     * 描述：文本是否包含表情符号
     */
    public static boolean isEmoji(String text) {
        // Steps by code point, so a surrogate pair is read whole as one value such as 0x1F600, not
        // as two halves.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int codePoint = text.codePointAt(i);
            if (codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
