/*
 * Guards a game shipped as an encrypted zip asset. prepareGame first checks a time limit that
 * starts on the first run and deletes the extracted files once it has passed. Otherwise it reuses
 * an existing extraction or decrypts the asset with AES/CBC and unpacks it into game_data under
 * the app's files directory. getGameUrl points at index.html in that same folder, so callers
 * should use it only after prepareGame returns true. The first-run time is stored in the
 * "SecPrefs" preferences and shared across launches.
 */
package com.game.namegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameSecurity {

    private static final String PREF_NAME = "SecPrefs";
    private static final String KEY_FIRST_RUN = "init_time";
    private static final String GAME_DIR_NAME = "game_data";

    // Morceaux de la phrase secrete, concatenes puis hashes en SHA-256
    private static String getPart1() { return "KEY_PART_1"; }
    private static String getPart2() { return "KEY_PART_2"; }
    private static String getPart3() { return "KEY_PART_3"; }
    private static String getPart4() { return "KEY_PART_4"; }

    /**
     * Concatenates the four parts and hashes them with SHA-256, giving the 32 bytes an AES-256 key
     * needs.
     */
    private static byte[] getSecretKey() {
        try {
            String fullKey = getPart1() + getPart2() + getPart3() + getPart4();
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return sha.digest(fullKey.getBytes("UTF-8"));
        } catch (Exception e) { return new byte[32]; }
    }

    /**
     * The expiry check comes first, so an expired install never reaches extraction. A false result
     * means the game can't be loaded.
     */
    public static boolean prepareGame(Context context) {
        if (isExpired(context)) {
            deleteGameFiles(context);
            return false;
        }
        File gameFolder = new File(context.getFilesDir(), GAME_DIR_NAME);
        // Any non-empty folder counts as already extracted; its contents aren't checked against
        // the asset.
        if (gameFolder.exists() && gameFolder.list() != null && gameFolder.list().length > 0) {
            return true;
        }
        return decryptAndUnzip(context);
    }

    /**
     * The first call finds no stored time, records the current time and returns false. Later calls
     * compare against it. For example, a call 31 minutes later gives 1,860,000 ms, which is more
     * than 1,800,000, so it returns true.
     */
    private static boolean isExpired(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long firstRun = prefs.getLong(KEY_FIRST_RUN, 0);
        if (firstRun == 0) {
            prefs.edit().putLong(KEY_FIRST_RUN, System.currentTimeMillis()).apply();
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long thirtyMinutes = 30 * 60 * 1000; 
        return (currentTime - firstRun) > thirtyMinutes;
    }

    /**
     * Chains the asset stream through CipherInputStream into ZipInputStream, so decryption and
     * decompression happen as bytes are read, without holding the whole archive in memory.
     */
    private static boolean decryptAndUnzip(Context context) {
        try {
            InputStream is = context.getAssets().open("assets.enc"); 
            SecretKeySpec keySpec = new SecretKeySpec(getSecretKey(), "AES");
            
            // IV fixe a zero
            IvParameterSpec iv = new IvParameterSpec(new byte[16]); 

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            CipherInputStream cipherStream = new CipherInputStream(is, cipher);
            ZipInputStream zipStream = new ZipInputStream(cipherStream);

            ZipEntry entry;
            byte[] buffer = new byte[1024];
            File destDir = new File(context.getFilesDir(), GAME_DIR_NAME);
            if (!destDir.exists()) destDir.mkdirs();

            // Each entry name is resolved against destDir, and an existing file of the same name
            // is overwritten.
            while ((entry = zipStream.getNextEntry()) != null) {
                File newFile = new File(destDir, entry.getName());
                // Protection Zip Slip
                String canonicalPath = newFile.getCanonicalPath();
                // Rejects any entry whose canonical path falls outside destDir, such as a name
                // containing "..", by throwing, which sends control to the catch.
                if (!canonicalPath.startsWith(destDir.getCanonicalPath())) {
                     throw new SecurityException("Zip Slip detected");
                }

                if (entry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    // zipStream.read returns only the current entry's bytes and -1 at its end,
                    // which stops this inner loop.
                    while ((len = zipStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
            }
            zipStream.close();
            is.close();
            return true;
        } catch (Exception e) { 
            Log.e("Security", "Erreur decrypt: " + e.getMessage());
            return false; 
        }
    }

    public static void deleteGameFiles(Context context) {
        File dir = new File(context.getFilesDir(), GAME_DIR_NAME);
        deleteRecursive(dir);
    }

    /**
     * Deletes children depth first, because File.delete fails on a non-empty directory. A path
     * that doesn't exist is not a directory, and its delete just returns false.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
    
    /**
     * Builds the URL whether or not the file exists.
     */
    public static String getGameUrl(Context context) {
        File index = new File(new File(context.getFilesDir(), GAME_DIR_NAME), "index.html");
        return "file://" + index.getAbsolutePath();
    }
}
