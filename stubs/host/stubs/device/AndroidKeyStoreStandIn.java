// Stand-in for the device's AndroidKeyStore (a part of the Android device, not in Robolectric):
// JCA providers named "AndroidKeyStore" and "AndroidKeyStoreBCWorkaround" that keep keys in memory.
package stubs.device;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

public final class AndroidKeyStoreStandIn {
    /**
     * Keys exist only in this static map, which install() empties; the device's AndroidKeyStore
     * keeps them across process restarts.
     */
    static final Map<String, KeyStore.PrivateKeyEntry> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {}

    /** Installs both providers (again), with an empty key store. */
    public static void install() {
        KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStoreBCWorkaround");
        Provider ks = new Provider("AndroidKeyStore", "1.0", "in-memory key store") {};
        ks.put("KeyStore.AndroidKeyStore", Store.class.getName());
        ks.put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        Security.addProvider(ks);
        Provider bc = new Provider("AndroidKeyStoreBCWorkaround", "1.0", "ciphers for key store keys") {};
        bc.put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
        Security.addProvider(bc);
    }

    /** A certificate that only carries the public key of a generated pair. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey key;
        /**
         * This is not an X509Certificate, and its encoding is the bare public key; the device's
         * key store returns an X.509 certificate for a generated pair.
         */
        KeyCertificate(PublicKey key) { super("X.509"); this.key = key; }
        @Override public byte[] getEncoded() { return key.getEncoded(); }
        /**
         * This accepts any key without checking anything, whereas a certificate's verify throws
         * when the signature does not match.
         */
        @Override public void verify(PublicKey k) {}
        @Override public void verify(PublicKey k, String p) {}
        @Override public String toString() { return "KeyCertificate " + key.getAlgorithm(); }
        @Override public PublicKey getPublicKey() { return key; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry e = KEYS.get(alias);
            return e == null ? null : e.getPrivateKey();
        }
        /** As the device's key store: entries are read without a password (protection null). */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            return KEYS.get(alias);
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry e = KEYS.get(alias);
            return e == null ? null : e.getCertificateChain();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry e = KEYS.get(alias);
            return e == null ? null : e.getCertificate();
        }
        /**
         * This gives the time of the call, not the time the entry was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyStore.PrivateKeyEntry> e : KEYS.entrySet())
                if (e.getValue().getCertificate().equals(cert)) return e.getKey();
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }

    /** Generates an RSA pair and stores it under the alias of the KeyGenParameterSpec it was given. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int size = 2048;
        @Override public void initialize(int keysize, SecureRandom random) { size = keysize; }
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Only the alias and the key size are read from the spec; the purposes, paddings
                // and other restrictions in it are ignored here, though the device's key store
                // enforces them.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int s = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                if (s > 0) size = s;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                g.initialize(size);
                // The pair is a software JDK pair, so its private key can be exported; a private
                // key from the device's key store gives no encoding.
                KeyPair kp = g.generateKeyPair();
                if (alias != null)
                    KEYS.put(alias, new KeyStore.PrivateKeyEntry(kp.getPrivate(), new Certificate[]{new KeyCertificate(kp.getPublic())}));
                return kp;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** RSA/ECB/PKCS1Padding done by the JDK's own provider. */
    public static final class RsaCipher extends javax.crypto.CipherSpi {
        private Cipher cipher;
        private Cipher cipher() throws GeneralSecurityException {
            if (cipher == null) cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            return cipher;
        }
        @Override protected void engineSetMode(String mode) {}
        @Override protected void engineSetPadding(String padding) {}
        @Override protected int engineGetBlockSize() { return 0; }
        /**
         * This is fixed at 512 bytes, whereas an RSA cipher sizes its output by the key's modulus.
         */
        @Override protected int engineGetOutputSize(int inputLen) { return 512; }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return null; }
        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try { cipher().init(opmode, key, random); } catch (InvalidKeyException e) { throw e; } catch (GeneralSecurityException e) { throw new InvalidKeyException(e); }
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException {
            engineInit(opmode, key, random);
        }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException {
            engineInit(opmode, key, random);
        }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher.update(input, offset, len); }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset) throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outOffset);
        }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len);
        }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len, output, outOffset);
        }
    }
}
