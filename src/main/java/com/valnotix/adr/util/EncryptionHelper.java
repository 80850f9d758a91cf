/*
 * Turns tokens into Base64 text and back with AES-GCM. encryptToken draws a fresh 12-byte IV,
 * encrypts under the shared key and stores the IV followed by the ciphertext; decryptToken splits
 * that layout again. Both get the key through getKey, which makes a 256-bit key on the first call
 * and reuses the saved one after that, so text written before the preference was lost cannot be
 * decrypted.
 */
package com.valnotix.adr.util;

import android.provider.Settings;
import android.util.Base64;

import com.valnotix.adr.AppDataRoom;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the tokens the database stores (access tokens, device identifier) with AES-GCM under a key
 * made on first use and kept in the app's preferences; the stored form is Base64 of IV + ciphertext.
 * Also gives the device identifier.
 */
public class EncryptionHelper {
    private static final String KEY_PREFERENCE = "tokenEncryptionKey";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    public static String encryptToken(String token) {
        // Null passes through both ways, so an absent token stays absent in storage.
        if (token == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 128 is the tag length in bits. doFinal appends the 16-byte tag, so a 3-byte token
            // gives 19 bytes, 31 with the IV, and 44 Base64 characters.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptToken(String encryptedToken) {
        if (encryptedToken == null) {
            return null;
        }
        try {
            byte[] stored = Base64.decode(encryptedToken, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 12 bytes are read back as the IV. A wrong key or altered text fails the
            // tag check and surfaces as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, stored, 0, IV_LENGTH));
            return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's ANDROID_ID, stable for this app on this device.
     */
    public static String getDeviceIdentifier() {
        return Settings.Secure.getString(AppDataRoom.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Synchronized so that two first-time callers in this process cannot each generate and save a
     * different key.
     */
    private static synchronized SecretKey getKey() throws GeneralSecurityException {
        String encoded = PreferencesHelper.GetStringPreference(KEY_PREFERENCE, null);
        if (encoded == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            encoded = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            PreferencesHelper.SaveStringPreference(KEY_PREFERENCE, encoded);
        }
        return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }
}
