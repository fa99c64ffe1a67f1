package com.pribedor.placeapp.utils;

import com.microsoft.aad.adal.AuthenticationSettings;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AADLUtils
{
    /**
     * Gives ADAL one AES key derived with PBE (100 iterations, 256 bits) for encrypting cached
     * credentials. Any key already set is left unchanged.
     */
    public static void setupKey() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException
    {
        // check to see if the secret key has already been set, if it has, do not reset it
        if (AuthenticationSettings.INSTANCE.getSecretKeyData() == null)
        { // Credential encryption key
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance("PBEWithSHA256And256BitAES-CBC-BC");
            SecretKey tempKey = factory.generateSecret(new PBEKeySpec(
                    "test".toCharArray(), "abcdedfdfd".getBytes("UTF-8"),
                    100, 256));
            // The PBE key bytes are rewrapped as an AES key because ADAL takes raw key bytes.
            SecretKey secretKey = new SecretKeySpec(tempKey.getEncoded(), "AES");

            // Specify the key so that ADAL will encrypt tokens and other
            // credential.
            AuthenticationSettings.INSTANCE.setSecretKey(secretKey.getEncoded());
        }
    }
}
