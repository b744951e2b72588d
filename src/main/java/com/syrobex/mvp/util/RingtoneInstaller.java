/*
 * Installs the app's bundled notification sound on a background thread and stores the first-run
 * notification defaults. On first run it copies the sound asset to external storage if it is
 * absent, then finds or creates its MediaStore audio record. It saves the resulting content URI,
 * or the system default notification URI, as the sound preference.
 */
package com.syrobex.mvp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.syrobex.mvp.io.AssetCopier;

import java.io.File;

public class RingtoneInstaller extends AsyncTask<Void, Void, Void> {
  private final Context context;
  private final AppPrefs prefs;

  public RingtoneInstaller(Context context, AppPrefs prefs) {
    this.context = context;
    this.prefs = prefs;
  }

  /**
   * Queries MediaStore for a row whose DATA column equals the file's path and returns the volume
   * URI with that row's id appended; a null cursor or no rows gives null.
   */
  private Uri findMediaUri(File outFile) {
    Uri ringUri = null;

    String filePath = outFile.getAbsolutePath();
    ringUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
    Cursor cur = context.getContentResolver().query(ringUri, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA+"=?", new String[]{filePath}, null);

    if (cur != null) {
      if (cur.getCount() > 0) {
        cur.moveToFirst();

        int id = cur.getInt(0);
        ringUri = Uri.withAppendedPath(ringUri, ""+id);

        cur.close();
      }
      else {
        cur.close();
        ringUri = null;
      }
    }
    else
      ringUri = null;

    return ringUri;
  }

  private void installDefaultRingtone() {
    // The INIT flag makes this run once; later runs leave the stored settings untouched.
    if (!prefs.getBoolean("INIT", false)) {
      Uri ringUri = copyRingtoneFile();
      if (ringUri == null)
        ringUri = Settings.System.DEFAULT_NOTIFICATION_URI;

      prefs.putBoolean("INIT", true);
      prefs.setNotification(true);
      prefs.setSound(ringUri);
      prefs.setVibration(true);
      // These defaults use the same string forms the settings screen stores: a decimal ARGB string
      // for the light colour and "0" for the timing offset.
      prefs.setLightColor("-256");
      prefs.setTime("0");
    }
  }

  /**
   * Where the bundled sound is installed.
   */
  public static File soundFile() {
    return new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/media/audio/notifications/", "mvp.mp3");
  }

  private Uri copyRingtoneFile() {
    File outFile = soundFile();
    outFile.getParentFile().mkdirs();

    boolean copied = false;
    // An existing file counts as copied, so its record can still be inserted if MediaStore has
    // none.
    if (!outFile.exists())
      copied = AssetCopier.copy(context.getAssets(), "mvp.mp3", outFile);
    else
      copied = true;

    Uri ringUri = findMediaUri(outFile);
    // A record is inserted only when none exists and the file is on disk; a failed copy leaves the
    // URI null.
    if (ringUri == null && copied)
      ringUri = insertMediaRecord(outFile);

    return ringUri;
  }

  private Uri insertMediaRecord(File outFile) {
    ContentValues values = new ContentValues();

    values.put(MediaStore.MediaColumns.DATA, outFile.getAbsolutePath());
    values.put(MediaStore.MediaColumns.TITLE, "MVP Ragnarok Online");
    values.put(MediaStore.MediaColumns.SIZE, outFile.length());
    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
    values.put(MediaStore.Audio.Media.ARTIST, "Ragnarok Online");
    values.put(MediaStore.Audio.Media.DURATION, 2247);
    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
    values.put(MediaStore.Audio.Media.IS_ALARM, false);
    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

    Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFile.getAbsolutePath());

    return context.getContentResolver().insert(uri, values);
  }

  @Override protected Void doInBackground(Void... params) {
    installDefaultRingtone();

    return null;
  }
}
