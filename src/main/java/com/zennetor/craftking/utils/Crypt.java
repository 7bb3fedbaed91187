/*
 * write turns each byte of the string's platform-default encoding into two uppercase hex digits,
 * and read parses digit pairs back into characters.
 */
package com.zennetor.craftking.utils;

// Hex encoding of a string's bytes, not real encryption
public class Crypt {
    private static final String HEX = "0123456789ABCDEF";
    private static byte[] buf;

    public static String write(String clear) throws Exception {
        buf = clear.getBytes();

        if (buf == null) {
            return "";
        }
        com.badlogic.gdx.utils.StringBuilder result = new com.badlogic.gdx.utils.StringBuilder(2 * buf.length);

        for (int i = 0; i < buf.length; i++) {
            // High nibble first, then low; masking with 0x0f drops the sign extension of negative
            // bytes, so 'A' (0x41) becomes "41".
            result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).
                    append(HEX.charAt(buf[i] & 0x0f));
        }

        return result.toString();
    }

    public static String read(String crypted) throws Exception {
        com.badlogic.gdx.utils.StringBuilder sbuf = new com.badlogic.gdx.utils.StringBuilder("");

        // The bound length - 1 ignores an odd trailing digit; each pair becomes one char, so "41"
        // gives 'A'.
        for (int i = 0; i < crypted.length() - 1; i += 2) {
            String s = crypted.substring(i, (i + 2));

            int n = Integer.parseInt(s, 16);

            sbuf.append((char) n);
        }
        return sbuf.toString();
    }
}
