/*
 * Decides whether the bundled sound still has to be placed, and streams an asset into a file.
 * needsCopy ignores its context and checks only whether RingtoneInstaller's target file exists.
 * copy is the step that writes the file, and it reports success as a boolean instead of throwing.
 */
package com.syrobex.mvp.io;

import android.content.Context;
import android.content.res.AssetManager;

import com.syrobex.mvp.util.RingtoneInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    /**
     * True while the bundled sound is not yet where RingtoneInstaller copies it.
     */
    public static boolean needsCopy(Context context) {
        return !RingtoneInstaller.soundFile().exists();
    }

    /**
     * Copies the asset to the file; false when either side fails.
     */
    public static boolean copy(AssetManager assets, String assetName, File outFile) {
        try {
            InputStream in = assets.open(assetName);
            try {
                OutputStream out = new FileOutputStream(outFile);
                try {
                    // Copies in 8 KB chunks. Each write uses the count that read returned, so the
                    // last, shorter chunk is written without padding.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
