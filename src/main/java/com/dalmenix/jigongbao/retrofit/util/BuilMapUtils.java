/*
 * Callers create a buildParams with a call type and an optional map, chain addParams, and call
 * buildToString last, which stamps the fixed keys and produces the string. A later entry with the
 * same key replaces an earlier one.
 */
package com.dalmenix.jigongbao.retrofit.util;

import com.google.gson.Gson;
import com.dalmenix.jigongbao.utils.Const;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Builds the encoded "dalmenix" request parameter: the params plus client id, app type and time
 * as one flat JSON map, DES-encrypted with Const.SECRET, then Base64. ParamDeal reads it back.
 */
public class BuilMapUtils {

    public static class buildParams {
        private HashMap<String, Object> params;

        public buildParams(String type, HashMap<String, Object> params) {
            // A given map is used itself, not copied, so the caller's map gains the type and every
            // later entry.
            this.params = params == null ? new HashMap<String, Object>() : params;
            this.params.put(Const.Companion.getTYPE(), type);
        }

        public buildParams addParams(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public String buildToString() {
            params.put(Const.Companion.getCLIEENT_ID_KEY(), Const.Companion.getCLIEENT_ID_VALUE());
            params.put(Const.Companion.getAPP_TYPE_KEY(), Const.Companion.getAPP_TYPE_VALUE());
            // In seconds, e.g. 1704436200123 ms becomes "1704436200"; each call stamps the time
            // again.
            params.put(Const.Companion.getTIME(), System.currentTimeMillis() / 1000 + "");
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec(Const.Companion.getSECRET().getBytes("UTF-8"))));
                byte[] encrypted = cipher.doFinal(new Gson().toJson(params).getBytes("UTF-8"));
                return java.util.Base64.getEncoder().encodeToString(encrypted);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
