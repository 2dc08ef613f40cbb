/*
 * String helpers for keys. One XORs text with a single character. The other derives a secret key
 * by folding a password into a character sequence, appending a second value and returning the MD5
 * of the result as lowercase hex from getMd5.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 异或密码
 */
public class EnyUtils {
    public static String xorPass(String pass, String xor) {
        StringBuffer sb = new StringBuffer();
        int len1 = pass.length();
        int len2 = xor.length();
        int ch;

        // An empty pass returns xor unchanged and an empty xor returns an empty string; otherwise
        // each char of xor is XORed with the first char of pass only, so applying the same pass
        // twice restores the input.
        if (len1 <= 0)
            return xor;

        if (len2 <= 0)
            return "";

        for (int i = 0; i < len2; i++)

        {

            ch = xor.charAt(i) ^ pass.charAt(0);

            sb.append((char) ch);

        }

        return sb.toString();
    }

    /**
     * 通过（密码，数值）生成 secretkey
     */
    public static String getSecretStr(String str, int number) {
        String halfUrl = "";
        int currentChar;
        int cross = 1;

        for (int i = 0; i < str.length(); i++) {
            currentChar = str.charAt(i);
            // cross is a running product kept modulo 121, so each appended char is below 121; for
            // "ab", 97 gives 'a', then 97*98=9506, and 9506 mod 121=68 gives 'D', so with number 5
            // the hashed key is "aD5".
            cross *= currentChar;
            cross %= 121;
            halfUrl = halfUrl + (char) cross;
        }
        String key= halfUrl + Integer.toString(number);
        return getMd5(key);
    }

    /**
     * 通过（密码，字符串）生成 secretkey
     * 直接通过str2的值计算 而不转换成int
     */
    public static String getSecretStr(String str, String str2) {
        String halfUrl = "";
        int currentChar;
        int cross = 1;

        for (int i = 0; i < str.length(); i++) {
            currentChar = str.charAt(i);
            cross *= currentChar;
            cross %= 121;
            halfUrl = halfUrl + (char) cross;
        }
        String key= halfUrl + str2;
        return getMd5(key);
    }


    // 计算MD5 值
    public static String getMd5(String str) {
        final int mask = 0xff;
        int shift = 4;
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // across devices with different defaults.
        byte[] messageDigests = messageDigest.digest(str.getBytes());
        StringBuilder builder = new StringBuilder(40);
        for (byte aByte : messageDigests) {
            int unsignedByte = aByte & mask;
            // Bytes below 16 get a leading zero so that every byte yields two hex digits and the
            // digest is always 32 characters; for example 0x0a gives "0a".
            if (unsignedByte >> shift == 0) {
                builder.append("0").append(Integer.toHexString(unsignedByte));
            } else {
                builder.append(Integer.toHexString(unsignedByte));
            }

        }
        return builder.toString();
    }
}
