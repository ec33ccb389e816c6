/*
 * The key must be the one used for encoding, such as Const.SECRET for output from BuilMapUtils.
 */
package com.dalmenix.jigongbao.retrofit.util;

import com.google.gson.Gson;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reads back a parameter made by BuilMapUtils: Base64, then DES with the given key, then JSON.
 */
public class ParamDeal {

    public <T> T decodeBase64AndDes(String encoded, String key, Class<T> type) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            // The basic decoder rejects line breaks and other characters outside the Base64
            // alphabet.
            byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(encoded));
            return new Gson().fromJson(new String(plain, "UTF-8"), type);
        } catch (Exception e) {
            // Bad Base64, a wrong key, broken padding and invalid JSON all end up here.
            throw new IllegalArgumentException("undecodable parameter", e);
        }
    }
}
