/*
 * Computes a Base64 digest of the app's signing certificates, read from the package manager, with
 * a digest algorithm the caller names.
 */
package com.galvivo.NahjalBalagha;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyHelper {
    /**
     * The Base64 digest of the app's signing certificate with the given algorithm, or "" when
     * there is none.
     */
    public static String get(Context context, String algorithm) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // With several signatures each one is hashed and logged, but only the last one's
            // digest is returned, because key is overwritten on every pass.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                Log.d("KeyHelper", algorithm + ": " + key);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }
}
