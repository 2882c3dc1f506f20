/*
 * Builds JSON request bodies for SIM registration, SIM replacement and port-in, plus an
 * unencrypted ID-image body. The three SIM methods share one path: the entity turns itself into
 * JSON through getJSON, using a string resource and its staff login ID. That text is
 * AES-encrypted, and the wrapped key and ciphertext are stored Base64-encoded under "key" and
 * "data". Every method catches any exception, prints it and returns an empty JSONObject, so a
 * caller sees {} rather than an error.
 */
package com.evvodex.ttdealersdk.api;

import android.content.Context;

import com.evvodex.ttdealersdk.R;
import com.evvodex.ttdealersdk.document.DocumentSection;
import com.evvodex.ttdealersdk.entity.request.PortInEntity;
import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;
import com.evvodex.ttdealersdk.entity.request.SIMReplacementEntity;
import com.evvodex.ttdealersdk.util.AesEncryptor;
import com.evvodex.ttdealersdk.util.Base64Encoder;
import com.evvodex.ttdealersdk.util.RsaEncryptor;

import java.util.UUID;

import org.json.JSONObject;

// Payloads are encrypted with a random AES key, which is itself encrypted with the bundled RSA public key.
public class PayloadBuilder {
    public static JSONObject buildRegistrationPayload(Context context, SIMRegistrationEntity simRegistrationEntity) {
        try {
            String value = simRegistrationEntity.getJSON(context.getResources().getString(R.string.simreg_text_first_8_digit), simRegistrationEntity.getStaffLoginId());
            // A new key is made on every call: a random UUID's 36 characters minus its 4 hyphens
            // leaves 32 hex characters.
            String AESKey = UUID.randomUUID().toString().replaceAll("-", "");

            AesEncryptor encryptor = new AesEncryptor(AESKey);
            // The public key asset is opened and loaded again on each call, and the key string
            // itself is what goes to the RSA encryptor.
            byte[] encryptedBytes = new RsaEncryptor().loadPublicKey(context.getAssets().open("public.der"), "RSA").encrypt(AESKey, "RSA/NONE/PKCS1Padding");

            // getBytes() with no argument uses the platform default charset.
            byte[] encrypt = encryptor.encrypt(value.getBytes());

            JSONObject obj = new JSONObject();
            obj.put("key", Base64Encoder.encode(encryptedBytes));
            obj.put("data", Base64Encoder.encode(encrypt));

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static JSONObject buildReplacementPayload(Context context, SIMReplacementEntity simReplacementEntity) {
        try {
            // Same steps as registration, with the replacement entity supplying the JSON.
            String value = simReplacementEntity.getJSON(context.getResources().getString(R.string.simreg_text_first_8_digit), simReplacementEntity.getStaffLoginId());
            String AESKey = UUID.randomUUID().toString().replaceAll("-", "");

            AesEncryptor encryptor = new AesEncryptor(AESKey);
            byte[] encryptedBytes = new RsaEncryptor().loadPublicKey(context.getAssets().open("public.der"), "RSA").encrypt(AESKey, "RSA/NONE/PKCS1Padding");

            byte[] encrypt = encryptor.encrypt(value.getBytes());

            JSONObject obj = new JSONObject();
            obj.put("key", Base64Encoder.encode(encryptedBytes));
            obj.put("data", Base64Encoder.encode(encrypt));

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static JSONObject buildPortInPayload(Context context, PortInEntity portInEntity) {
        try {
            // Same steps as registration, with the port-in entity supplying the JSON.
            String value = portInEntity.getJSON(context.getResources().getString(R.string.simreg_text_first_8_digit), portInEntity.getStaffLoginId());
            String AESKey = UUID.randomUUID().toString().replaceAll("-", "");

            AesEncryptor encryptor = new AesEncryptor(AESKey);
            byte[] encryptedBytes = new RsaEncryptor().loadPublicKey(context.getAssets().open("public.der"), "RSA").encrypt(AESKey, "RSA/NONE/PKCS1Padding");
            byte[] encrypt = encryptor.encrypt(value.getBytes());

            JSONObject obj = new JSONObject();
            obj.put("key", Base64Encoder.encode(encryptedBytes));
            obj.put("data", Base64Encoder.encode(encrypt));

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * The image is sent as plain Base64 with its document type; nothing here is encrypted.
     */
    public static JSONObject buildIdImagePayload(DocumentSection documentSection, byte[] image) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("base64Image", Base64Encoder.encode(image));
            // With a null document type, org.json's put removes the mapping, so "idType" is
            // missing as well as "country".
            jObj.put("idType", documentSection.documentType());
            // With a null document type, no "country" key is written at all.
            if (documentSection.documentType() != null) {
                switch (documentSection.documentType()) {
                    case PASSPORT:
                        // Only passports send a country, taken from the section's nationality
                        // code.
                        jObj.put("country", documentSection.nationalityCode());
                        break;
                    default:
                        // put with a null value removes the key in org.json, so non-passport types
                        // also end up with no "country" entry.
                        jObj.put("country", null);
                        break;
                }
            }
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
