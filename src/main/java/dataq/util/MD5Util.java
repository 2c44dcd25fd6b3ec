/*
 * Hex MD5 of a string's UTF-8 bytes, always 32 lowercase digits.
 */
package dataq.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // The positive BigInteger drops leading zero bits, so %032x pads them back; a digest
            // starting 0x0a would otherwise lose its first 0.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
