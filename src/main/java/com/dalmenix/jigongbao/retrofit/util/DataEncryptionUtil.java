package com.dalmenix.jigongbao.retrofit.util;

import java.nio.charset.Charset;

/**
 * The response's data field is its JSON body Base64-encoded twice.
 */
public class DataEncryptionUtil {

    public static String decodeData(String data) {
        // Null passes through as null.
        if (data == null) return null;
        // The MIME decoder skips line breaks and other non-Base64 characters instead of failing.
        byte[] once = java.util.Base64.getMimeDecoder().decode(data);
        return new String(java.util.Base64.getMimeDecoder().decode(once), Charset.forName("UTF-8"));
    }
}
