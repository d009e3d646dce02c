/*
 * Holds layout geometry that Gson parses from a raw JSON resource: each entry has a name, slot
 * rectangles and a text box. All lookups share one lazily loaded array until clear() drops it.
 */
package com.soltefen.samui.util;

import android.content.Context;

import com.google.gson.Gson;
import com.soltefen.samui.R;

public class AlbumFormatInfo {

  private static AlbumFormatInfo[] instance = null;

  public static final String[][] FORMAT_STANDARD = {
      {"101", "102"},
      {"201", "202", "203"},
      {"301", "302", "303", "304", "305", "306", "307", "308"}
  };

  public String name;
  public Image[] images;
  public Text text;

  private static class BasePoint {
    public float x;
    public float y;
  }

  private static class BaseSize extends BasePoint {
    public float w;
    public float h;
  }

  public static class Image extends BaseSize {

  }

  public static class Text extends BaseSize {
    public int length;
    public boolean single_line;
  }

  /**
   * Parses the resource only on the first call after class load or clear(), and every caller then
   * gets the same shared entry object. A leading "F" is stripped, so "F203" and "203" find the
   * same entry; an unknown name returns the first entry.
   */
  public static AlbumFormatInfo newInstance(Context context, String format) {
    if (instance == null) {
      String info = IOUtil.readRaw(context, R.raw.album_standard_format);
      Gson gson = new Gson();
      instance = gson.fromJson(info, AlbumFormatInfo[].class);
    }

    if (format.startsWith("F")) {
      format = format.substring(1);
    }

    for (AlbumFormatInfo afi : instance) {
      if (afi.name.equals(format)) {
        return afi;
      }
    }

    return instance[0];
  }

  /**
   * Returns the position within the code's own row, not overall: "303" gives 2, while null or an
   * unknown code gives 0.
   */
  public static int indexOfFormat(String format) {
    int index = 0;
    if (format != null) {
      loop:
      for (String[] formatById : FORMAT_STANDARD) {
        for (int i = 0; i < formatById.length; i++) {
          if (format.equals(formatById[i])) {
            index = i;
            break loop;
          }
        }
      }
    }
    return index;
  }

  public static void clear() {
    instance = null;
  }
}
