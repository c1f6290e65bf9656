/*
 * Keeps an RSA key pair in the Android Keystore under the alias G.VALIDATION and uses it to wrap a
 * fresh AES key for each message. generateAndStoreKey must run first on the singleton, because it
 * is the only method that assigns keyStore, and both key getters read that field. encryptMsg
 * AES-encrypts the text, stores the Base64 ciphertext in shared preferences under
 * G.MASTER_NATIONAL_ID+"AES", and returns the RSA-wrapped AES key. decryptMsg reverses this by
 * unwrapping the key with the private key and decrypting whatever ciphertext is stored under that
 * same preference key.
 */
package ir.alvevia.app.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import ir.alvevia.app.G
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidParameterSpecException
import java.util.Arrays
import java.util.Calendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

class EncUtil private constructor() {

    /**
     * Stays null until generateAndStoreKey runs; until then getPublicKey and getPrivateKey fail
     * inside their try blocks and return null.
     */
    private var keyStore: KeyStore? = null
    private var keyStoreAES: KeyStore? = null



    /**
     * Creates the pair only when the alias is absent, so repeated calls keep the existing pair,
     * and the password only becomes the certificate subject CN. Exceptions are logged and
     * swallowed. Every normal return is an empty array, so callers reach the keys through
     * getPublicKey and getPrivateKey.
     */
    fun generateAndStoreKey(password: String): ByteArray {
        val alias: String = G.VALIDATION
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore!!.load(null)
            if (!keyStore!!.containsAlias(alias)) {
                Log.d("username", "key not available")
                //generate the key for the session and store it in the secure key store of the system
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                // The validity window runs from now until one year later; the pair is not
                // regenerated after that, because the alias check only tests whether the alias is
                // present.
                end.add(Calendar.YEAR, 1)
                val kpg: KeyPairGenerator =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                // PKCS#1 is the only encryption padding allowed here, which matches the
                // "RSA/ECB/PKCS1Padding" transformation used by encryptMsg and decryptMsg.
                kpg.initialize(
                    KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setKeySize(2048)
                        .setKeyValidityStart(start.time)
                        .setKeyValidityEnd(end.time)
                        .setCertificateSubject(X500Principal("CN=$password"))
                        .setCertificateSerialNumber(BigInteger.ONE).build()
                )
                val kp: KeyPair = kpg.generateKeyPair()
                Log.d("username", "key generated")
                Log.i("username", kp.toString())
            } else {
                Log.d("username", "key available")
            }
        } catch (e: Exception) {
            Log.d("username", "key error")
            Log.e("TAG", Log.getStackTraceString(e))
        }
        return byteArrayOf()
    }


    /**
     * Takes the public key from the stored entry's certificate. A missing alias, an unset keyStore
     * or an entry that is not a PrivateKeyEntry all end in the catch and return null.
     */
    fun getPublicKey(): PublicKey? {
        try {
            val privateKeyEntry: KeyStore.PrivateKeyEntry =
                keyStore!!.getEntry(G.VALIDATION,null) as KeyStore.PrivateKeyEntry
            privateKeyEntry.privateKey
            return privateKeyEntry.certificate.publicKey
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
    /**
     * Returns a handle to the private key, whose material stays inside the keystore. It fails to
     * null in the same way as getPublicKey.
     */
    private fun getPrivateKey(): PrivateKey? {
        try {
            val privateKeyEntry: KeyStore.PrivateKeyEntry =
                keyStore!!.getEntry(G.VALIDATION,null) as KeyStore.PrivateKeyEntry
            val privateKey = privateKeyEntry.privateKey
            privateKeyEntry.certificate.publicKey
            return privateKey
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    @Throws(
        NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
        InvalidParameterSpecException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        UnsupportedEncodingException::class, NoSuchProviderException::class
    )
    /**
     * Makes a new 128-bit AES key on every call, so each call returns a different wrapped key. The
     * wrapped key only decrypts the ciphertext that this same call wrote to preferences. With the
     * 2048-bit pair, the 16 key bytes become a 256-byte RSA block.
     */
    fun encryptMsg(message: String): ByteArray {
        val keyGen: KeyGenerator = KeyGenerator.getInstance("AES")
        keyGen.init(128)
        val key: SecretKey = keyGen.generateKey()


        // "AES" without a mode or padding takes the provider default; decryptMsg uses the
        // identical string, so both methods must be changed together.
        val c = Cipher.getInstance("AES")
        c.init(Cipher.ENCRYPT_MODE, key)
        val encodedBytes: ByteArray = c.doFinal(convertStringToByteArray(message));
        // Each call writes to the same preference key, so decryptMsg always reads the ciphertext
        // from the latest write.
        SharedPreferenceHelper().saveModel(
            G.MASTER_NATIONAL_ID+"AES",
            convertByteArrayToString(encodedBytes),
            G.context
        )
        // decryptMsg names the same provider and transformation, so the wrapped key can be opened
        // there.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey())
        val data  = key.encoded
        val encryptedWithPublicKey: ByteArray = cipher.doFinal(data)
        Log.d("data check encrypt 3", Arrays.toString(encryptedWithPublicKey))
        return encryptedWithPublicKey
    }

    private fun convertStringToByteArray(message: String): ByteArray {
        return message.toByteArray(StandardCharsets.UTF_8)
    }
    /**
     * Reverses convertByteArrayToString: the text holds Base64 characters, which are decoded back
     * into the raw ciphertext bytes.
     */
    private fun convertStringToByteArrayBase64(message: String): ByteArray {
        return Base64.decode(convertStringToByteArray(message),Base64.DEFAULT)
    }

    /**
     * NO_WRAP keeps the Base64 on a single line, so the stored preference value contains no line
     * breaks.
     */
    private fun convertByteArrayToString(encryptedWithAES: ByteArray): String {
        val r=Base64.encodeToString(encryptedWithAES,Base64.NO_WRAP)
        Log.d("data check encrypt 2", r)
        Log.d("data check encrypt test", r)
        return r
    }


    @Throws(
        NoSuchPaddingException::class, NoSuchAlgorithmException::class, InvalidParameterSpecException::class,
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, UnsupportedEncodingException::class, NoSuchProviderException::class
    )
    /**
     * Expects the array that encryptMsg returned. It first unwraps the AES key with the private
     * key, then decrypts the stored ciphertext with it. Any failure, including a key that does not
     * match the stored ciphertext, returns null.
     */
    fun decryptMsg(cipherText: ByteArray?): String? {
        try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey())
            val decrypted = cipher.doFinal(cipherText)
            val stringToByteArray = SharedPreferenceHelper().recallModel(
                G.MASTER_NATIONAL_ID+"AES",
                G.context
            )
            var t = convertStringToByteArrayBase64(stringToByteArray)
            Log.d("data check decrypt 3", stringToByteArray)

            // The unwrapped bytes are used as they are, so 16 bytes give an AES-128 key, matching
            // keyGen.init(128).
            val secretKey: SecretKey = SecretKeySpec(decrypted, 0, decrypted.size, "AES")
            val c = Cipher.getInstance("AES")
            c.init(Cipher.DECRYPT_MODE, secretKey)
            val encodedBytes: ByteArray = c.doFinal(t);
            val x =String(encodedBytes, StandardCharsets.UTF_8)


            return x
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }


    companion object {

        private var instance: EncUtil? = null

        /**
         * Creates the instance lazily on first call. keyStore lives on this single object, so
         * generateAndStoreKey and the later calls must all go through it.
         */
        fun getInstance(): EncUtil {
            if (instance == null) {
                instance = EncUtil()
            }
            return instance as EncUtil
        }
    }
}
