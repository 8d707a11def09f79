/*
 * Returns a random UUID string. The first call writes it to a file in the app's private files
 * directory, later calls read it back, and the value is cached in a static field for the life of
 * the process. The method is synchronized, so two first calls cannot both create the file.
 */
package com.soldanex.kulsoft.delhifm.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once per installation and kept in the app's files.
 */
public class InstallationIdHelper {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                RandomAccessFile in = new RandomAccessFile(installation, "r");
                // The file length sizes the buffer; a UUID's text form is 36 ASCII characters, so
                // a freshly written file gives 36 bytes.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                in.close();
                sID = new String(bytes, "UTF-8");
            } catch (IOException e) {
                // An I/O failure surfaces as an unchecked exception and leaves sID null, so the
                // next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
