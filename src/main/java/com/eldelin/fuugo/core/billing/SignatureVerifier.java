package com.eldelin.fuugo.core.billing;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    /**
     * Verifies that the data was signed with the given signature, and returns true if the data is
     * appropriately signed.
     * @param base64PublicKey public key supplied by base64 encoded string
     * @param signedData String containing the data to be verified
     * @param signature String containing the signature to be verified
     * @return true if the data and signature match
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // A null payload or an empty signature is rejected before any key decoding or signature
        // work.
        if ((signedData == null)) return false;
        if (TextUtils.isEmpty(signature)) return false;
        try {
            if (!verifySignature(decodePublicKey(base64PublicKey), signedData, signature)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false; // something goes wrong
        }
        return true;
    }
    /**
     * Malformed key material surfaces as IllegalArgumentException, and a missing RSA provider as
     * RuntimeException, so verifyPurchase can treat every failure alike.
     */
    private static PublicKey decodePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = PlaybackConfigs.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (DecodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
    /**
     * Returns false rather than throwing when the algorithm, key, signature or Base64 decoding
     * fails.
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The bytes come from the platform default charset, and verification runs over exactly
            // those bytes.
            sig.update(signedData.getBytes());
            if (!sig.verify(PlaybackConfigs.decode(signature))) return false;
            return true;
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        } catch (SignatureException e) {
        } catch (DecodingException e) {
        }
        return false;
    }
}
