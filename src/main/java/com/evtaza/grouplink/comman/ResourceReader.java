/*
 * Reads a whole raw resource into one string.
 */
package com.evtaza.grouplink.comman;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /**
     * The whole raw resource as UTF-8 text.
     */
    public static String readRawResource(Context context, int resourceId) throws IOException {
        InputStream input = context.getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The bytes are collected whole and decoded once at the end, so a multibyte UTF-8
            // character split across two 4096-byte reads is still decoded correctly.
            for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }
            return output.toString("UTF-8");
        } finally {
            input.close();
        }
    }
}
