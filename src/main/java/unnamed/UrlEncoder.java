/*
 * Percent-encodes text for URLs: characters marked in unreservedChars pass through, and a space
 * becomes '+'. Every other character is converted to bytes in the requested character encoding and
 * written as %XX with uppercase hex. The static initializer fills the table and picks the fallback
 * encoding before any call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
    /**
     * Indexed by character code below 256, it marks ASCII letters, digits, space, '-', '_', '.',
     * '*' and '='.
     */
    private static boolean[] unreservedChars;
    private static String defaultEncoding = "";

    private UrlEncoder() {
    }

    /**
     * Example with UTF-8: "a b/é" becomes "a+b%2F%C3%A9". When nothing is escaped or replaced, the
     * same String object is returned. A null text throws NullPointerException.
     */
    public static String encode(String text, String encoding) {
        boolean changed = false;
        boolean needNewWriter = false;
        StringBuffer result = new StringBuffer(text.length());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;

        try {
            writer = new OutputStreamWriter(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            try {
                writer = new OutputStreamWriter(buffer, defaultEncoding);
                // the writers made again below use the encoding that works
                encoding = defaultEncoding;
            } catch (UnsupportedEncodingException e1) {
            }
        }

        int index = 0;

        while (index < text.length()) {
            char ch = text.charAt(index);
            // Characters at 256 or above are always escaped, without a table lookup.
            if (ch >= 256 || !unreservedChars[ch]) {
                try {
                    // After any passed-through character, the next escaped one gets a new writer
                    // on the same buffer.
                    if (needNewWriter) {
                        writer = new OutputStreamWriter(buffer, encoding);
                        needNewWriter = false;
                    }

                    if (writer != null) {
                        writer.write(ch);
                    }

                    // keep a surrogate pair together
                    if (ch >= 55296 && ch <= 56319 && index + 1 < text.length()) {
                        ch = text.charAt(index + 1);
                        if (ch >= 56320 && ch <= 57343) {
                            writer.write(ch);
                            ++index;
                        }
                    }

                    writer.flush();
                } catch (IOException e) {
                    // A character the writer cannot write is dropped from the result, and the
                    // buffer is emptied for the next one.
                    buffer.reset();
                    ++index;
                    continue;
                }

                // The buffer holds only this character's bytes, or a surrogate pair's, because it
                // is reset after each one.
                byte[] bytes = buffer.toByteArray();

                for (int byteIndex = 0; byteIndex < bytes.length; ++byteIndex) {
                    // Only the low 8 bits of the sign-extended byte reach the two hex digits; for
                    // example, byte -61 gives C and 3.
                    ch = (char) bytes[byteIndex];
                    result.append('%');
                    char digit = toHexDigit(ch >> 4 & 15);
                    // toHexDigit yields lowercase letters, so 32 is subtracted to make them
                    // uppercase.
                    if (isAsciiLetter(digit)) {
                        digit = (char) (digit - 32);
                    }

                    result.append(digit);
                    digit = toHexDigit(ch & 15);
                    if (isAsciiLetter(digit)) {
                        digit = (char) (digit - 32);
                    }

                    result.append(digit);
                }

                buffer.reset();
                changed = true;
            } else {
                if (ch == ' ') {
                    ch = 43;
                    changed = true;
                }

                result.append(ch);
                needNewWriter = true;
            }

            ++index;
        }

        if (changed) {
            return result.toString();
        } else {
            return text;
        }
    }

    private static boolean isAsciiLetter(char c) {
        return c >= 97 && c <= 122 || c >= 65 && c <= 90;
    }

    /**
     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'a' to 'f'; any other value gives the char 0.
     */
    private static char toHexDigit(int value) {
        return value < 16 && value >= 0 ? (value < 10 ? (char) (value + 48) : (char) (value + 87)) : 0;
    }

    static {
        unreservedChars = new boolean[256];

        int c;
        for (c = 97; c <= 122; ++c) {
            unreservedChars[c] = true;
        }

        for (c = 65; c <= 90; ++c) {
            unreservedChars[c] = true;
        }

        for (c = 48; c <= 57; ++c) {
            unreservedChars[c] = true;
        }

        unreservedChars[32] = true;
        unreservedChars[45] = true;
        unreservedChars[95] = true;
        unreservedChars[46] = true;
        unreservedChars[42] = true;
        unreservedChars[61] = true;
        // Uses the platform's microedition.encoding property, or UTF-8 if it is missing or blank;
        // this replaces the field's initial value.
        defaultEncoding = System.getProperty("microedition.encoding");
        if (defaultEncoding == null || defaultEncoding.trim().length() == 0) {
            defaultEncoding = "UTF-8";
        }

    }
}
