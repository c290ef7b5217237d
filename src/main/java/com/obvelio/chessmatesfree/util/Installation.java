/*
 * Provides a per-installation identifier. The first call writes a random UUID to a file in the
 * app's private files directory. Every call in the process then returns the value read from that
 * file, cached in a static field. The method is synchronized so that concurrent first calls cannot
 * both create the file.
 */
package com.obvelio.chessmatesfree.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String installationId = null;

    synchronized public static String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "CHESS_MATES_INSTALLATION");
            try {
                if (!installationFile.exists()) {
                    writeNewId(installationFile);
                }

                // The id is read back even right after writing, so the returned value always
                // matches what later launches will read.
                installationId = readIdFile(installationFile);
            } catch (Exception e) {
                // Any I/O failure surfaces as an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readIdFile(File installationFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installationFile, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeNewId(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
