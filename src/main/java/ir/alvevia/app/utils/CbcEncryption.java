/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding under the caller's key and returns the
 * ciphertext as Base64 without line breaks. If any step throws, such as for a key that isn't 16,
 * 24 or 32 bytes, it returns null.
 */
package ir.alvevia.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CbcEncryption {

    public CbcEncryption() {
    }

    public String computeHash(byte[] data, byte[] keyEncoded) {
        try {
            SecretKeySpec SecretKey = new SecretKeySpec(keyEncoded, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKey, new IvParameterSpec("IV_VALUE_16_BYTE".getBytes(StandardCharsets.UTF_8)));

            String cb = Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
            System.out.println(cb);
            return cb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
