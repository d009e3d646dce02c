/*
 * Reads streams and raw resources into strings and checks files by path. IOExceptions while
 * reading or closing are swallowed, and empty input gives empty or zero results.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

  /**
   * Reads one byte at a time and decodes the bytes with the platform default charset. An
   * IOException at any point returns "", and the stream is left open for the caller.
   */
  public static String readStream(InputStream is) {
    String s = "";
    try {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      int i = is.read();
      while (i != -1) {
        bo.write(i);
        i = is.read();
      }
      s = bo.toString();
    } catch (IOException e) {
    }
    return s;
  }

  public static String readRaw(Context context, int rawResId) {
    InputStream is = context.getResources().openRawResource(rawResId);
    String s = readStream(is);
    try {
      is.close();
    } catch (IOException e) {
    }
    return s;
  }

  /**
   * A null or empty path gives false without touching the file system.
   */
  public static boolean exists(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    File file = new File(url);
    return file.exists();
  }

  /**
   * A null or empty path gives 0; File.length also gives 0 for a file that does not exist.
   */
  public static long fileLength(String path) {
    if (TextUtils.isEmpty(path)) {
      return 0;
    }
    File file = new File(path);
    return file.length();
  }

}
