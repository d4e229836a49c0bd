/*
 * Exposes decrypt, which returns the UTF-8 encoding of its argument. For example, "ab" becomes the
 * two bytes 0x61 and 0x62.
 */
package helper;

import java.nio.charset.StandardCharsets;

/**
 * Turns the app's hidden strings back into text. It decodes nothing: the text it is given is
 * handed back as bytes, so the hidden resources hold plain placeholders.
 */
public class StringCipher {

    public StringCipher(String key, String iv) {
    }

    public byte[] decrypt(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
