/*
 * Holds shared static flags and helpers for permission checks, app restart, hex IR code conversion
 * and reading encrypted remote data. Every loader takes one path: read raw bytes, decrypt them
 * with decryptWithKey, then parse JSON. The bytes come from the Favourites folder in internal
 * files, from external storage with an asset fallback, or from Remotes/Unzip under the app's
 * external files. The key is derived from SplashActivity.lastTag, so isKeyMissing must be false
 * before any loader runs. Each loader returns null on failure instead of throwing.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteHelper {

    public static String remoteSaveKey = "key_remote_save";
    public static String tvNameKey = "key_tv_name";
    public static String tvIndexKey = "key_tv_index";
    public static boolean shortcutRequested = false;
    public static Boolean enabled = false;

    /**
     * True when SplashActivity.lastTag is null or empty; callers then rebuild the tag or restart
     * the app.
     */
    public static Boolean isKeyMissing() {
        if (SplashActivity.lastTag == null) {
            return true;
        }
        if (SplashActivity.lastTag.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Turns a space-separated hex code into the comma form sendIrCode parses. Word 1 sets the
     * frequency, words from index 4 on are copied as decimals, words 0, 2 and 3 are skipped, and
     * the output ends with a comma.
     */
    public static String convertHexCodes(String irDataArray) {
        String[] arr = irDataArray.split(" ");
        StringBuilder newIRdata = new StringBuilder();

        double frequencyWord = Integer.parseInt(arr[1], 16);

        // For word 006D (109): 109 * .241246 = 26.2958, and 1000000 / 26.2958 = 38028.9, truncated
        // to 38028. A word of 0 divides to infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        int carrierFreq = (int) (1000000 / (frequencyWord * .241246));

        String carrierFreqStr = String.valueOf(carrierFreq);
        newIRdata.append(carrierFreqStr);
        newIRdata.append(",");
        for (int i = 4; i < arr.length; i++) {

            String decimalStr = String.valueOf(Integer.parseInt(arr[i], 16));

            newIRdata.append(decimalStr);
            newIRdata.append(",");
        }
        return newIRdata.toString();
    }

    /**
     * Derives the key from the current SplashActivity.lastTag on every call and builds the text
     * with the platform default charset; a null tag throws here, and the loaders turn that into
     * null.
     */
    private static String decryptWithKey(byte encryptedData[]) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte decodedKey[] = deriveKey(SplashActivity.lastTag);
        byte result[] = aesDecrypt(decodedKey, encryptedData);
        return new String(result);
    }

    /**
     * Reads pathToAppend + file (".txt" added if absent) from external storage, falling back to
     * the app assets, then decrypts it and parses a JSON array. Any failure, including unreadable
     * bytes, returns null.
     */
    public static JSONArray loadArrayFromStorage(Context ctx, String file, String pathToAppend) {
        try {
            byte[] data = readStorageOrAssetBytes(ctx, file, pathToAppend);
            String txt = decryptWithKey(data);
            JSONArray obj = new JSONArray(txt);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loadFavourite(Context mContext, String file) {
        ContextWrapper cw = new ContextWrapper(mContext);
        String fileRoot = cw.getFilesDir().getAbsolutePath() + "/Favourites/";
        File dir = new File(fileRoot);
        if (!dir.exists()) dir.mkdir();
        File outputFile = new File(fileRoot + file);
        if (outputFile.exists()) {
            try {
                InputStream inputStream = new FileInputStream(outputFile);

                byte[] buffer = new byte[8192];

                final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, length);
                }
                inputStream.close();
                final byte[] bytes = baos.toByteArray();

                byte[] data = readFileBytes(outputFile.getAbsolutePath());
                String txt = decryptWithKey(data);
                JSONObject obj = new JSONObject(txt);
                return obj;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else return null;
    }

    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP but does not finish the
     * caller, so callers in onCreate return right after to skip the rest of setup.
     */
    public static void restartApp(Activity mContext) {
        Intent mStartActivity = mContext.getBaseContext().getPackageManager().getLaunchIntentForPackage(mContext.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(mStartActivity);
    }

    /**
     * Plain "AES" uses the provider's default mode and padding; a wrong key or corrupt data
     * normally surfaces as an exception from doFinal, which the loaders turn into null.
     */
    private static byte[] aesDecrypt(byte keyBytes[], byte[] bytesToDecrypt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey genKey = new SecretKeySpec(keyBytes, "AES");
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.DECRYPT_MODE, genKey);
        byte[] bytesDecrypted = aesCipher.doFinal(bytesToDecrypt);
        return bytesDecrypted;
    }

    /**
     * Same decrypt-and-parse as loadArrayFromStorage, but reads only from Remotes/Unzip under the
     * app's external files directory, with no asset fallback.
     */
    public static JSONArray loadArrayFromUnzipped(Context ctx, String file, String pathToAppend) {
        try {
            byte[] data = readUnzippedBytes(ctx, file, pathToAppend);
            String txt = decryptWithKey(data);
            JSONArray obj = new JSONArray(txt);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; AVREMOTEActivity relaunches the app when it is not
     * granted.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Seeds a SHA1PRNG instance from PrngProvider with the password's UTF-8 bytes and lets a
     * 128-bit AES KeyGenerator draw the key from it. Decrypting stored data depends on this giving
     * the same bytes for the same password.
     */
    private static byte[] deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] passwordBytes = password.getBytes("UTF-8");
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom secRandom = SecureRandom.getInstance("SHA1PRNG", new PrngProvider());
        secRandom.setSeed(passwordBytes);

        keyGen.init(128, secRandom);
        SecretKey key = keyGen.generateKey();
        return key.getEncoded();
    }

    private static byte[] readStorageOrAssetBytes(Context mContext, String mfile, String pathToAppend) {
        try {
            String file = mfile;
            InputStream stream;
            // Appends ".txt" only when the name contains it nowhere, so "a.txt.bak" is left
            // unchanged.
            if (!file.contains(".txt")) {
                file = file + ".txt";
            }
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pathToAppend + file;
            File f = new File(filePath);
            // A copy in external storage takes precedence over the bundled asset at the same
            // relative path.
            if (f.exists()) {
                stream = new FileInputStream(f);
            } else {
                stream = mContext.getAssets().open(pathToAppend + file);
            }
            byte[] buffer = new byte[8192];
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int length = 0;
            while ((length = stream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            stream.close();
            final byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readFileBytes(String fileName) {
        try {
            File file = new File(fileName);
            // Allocates file.length() bytes. An IOException while opening or reading returns that
            // buffer as it stands, while any other Throwable returns null.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return bytes;
            }
            try {
                fis.read(bytes);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return bytes;
            }
            try {
                fis.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return bytes;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readUnzippedBytes(Context mContext, String mfile, String pathToAppend) {
        try {
            File file;
            String file1 = mfile;
            if (!file1.contains(".txt")) {
                file1 = file1 + ".txt";
            }
            // getExternalFilesDir(null) can return null when storage is unavailable. The resulting
            // NullPointerException is not among the caught types and reaches
            // loadArrayFromUnzipped, whose catch turns it into null.
            String basePath = mContext.getExternalFilesDir(null).getAbsolutePath();
            file = new File(basePath + "/Remotes/Unzip/" + pathToAppend + file1);
            InputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int length = 0;
            while ((length = stream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            stream.close();
            final byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
