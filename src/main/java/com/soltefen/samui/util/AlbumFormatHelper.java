/*
 * Chooses a standard album layout code from how many photos there are and whether each is wider
 * than tall, then gives a photo a starting position inside one slot of that layout.
 * getDefaultStandardFormat may reorder the caller's list so that photo order matches the slot
 * order of the returned code. getDefaultPosHolder reads the slot size through AlbumFormatInfo and
 * compares it with the same width-to-height ratio used for choosing the code. The matrix helpers
 * flatten an android Matrix to its nine values and rebuild one from them.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.graphics.Matrix;

import com.soltefen.samui.model.Image;
import com.soltefen.samui.model.PosHolder;

import java.util.Collections;
import java.util.List;

public class AlbumFormatHelper {
  /**
   * Reorders the given list in place. A ratio counts as landscape only when strictly above 1, so a
   * square or null photo counts as not landscape; with two photos, a square one beside a landscape
   * one falls to "203".
   */
  public static String getDefaultStandardFormat(List<Image> photos) {

    int num = photos.size();
    String albumformat;
    float[] tag = new float[3];
    if (num == 1) {
      tag[0] = getPhotoProportion(photos.get(0));
      if (tag[0] > 1.0f) {
        albumformat = "101";
      } else {
        albumformat = "102";
      }
    } else if (num == 2) {
      tag[0] = getPhotoProportion(photos.get(0));
      tag[1] = getPhotoProportion(photos.get(1));
      if (tag[0] < 1 && tag[1] < 1) {
        albumformat = "202";
      } else if (tag[0] > 1 && tag[1] > 1) {
        albumformat = "201";
      } else {
        // This moves the narrower photo to slot 1, so slot 0 holds the landscape (or square)
        // photo.
        if (tag[0] < tag[1]) {
          Collections.swap(photos, 0, 1);
        }

        albumformat = "203";
      }
    } else if (num == 3) {
      tag[0] = getPhotoProportion(photos.get(0));
      tag[1] = getPhotoProportion(photos.get(1));
      tag[2] = getPhotoProportion(photos.get(2));

      int count = 0;
      for (float t : tag) {
        if (t > 1) {
          count++;
        }
      }

      if (count == 0) {
        albumformat = "302";
      } else if (count == 3) {
        albumformat = "301";
      } else if (count == 2) {
        // Two landscapes and one other: the single non-landscape photo is moved to slot 0, e.g.
        // ratios {1.5, 0.8, 1.3} swap slots 0 and 1.
        if (tag[0] > 1) {
          if (tag[1] <= 1) {
            Collections.swap(photos, 0, 1);
          } else {
            Collections.swap(photos, 0, 2);
          }
        }
        albumformat = "303";
      } else { // count = 1
        // One landscape: it is moved to slot 0, e.g. ratios {0.7, 0.75, 1.5} swap slots 0 and 2
        // before "304" is returned.
        if (tag[0] <= 1) {
          if (tag[1] > 1) {
            Collections.swap(photos, 0, 1);
          } else {
            Collections.swap(photos, 0, 2);
          }
        }
        albumformat = "304";
      }
    } else {
      // Zero photos or more than three fall back to "301" and leave the list untouched.
      albumformat = "301";
    }

    return albumformat;
  }



  public static PosHolder getDefaultPosHolder(Context context, Image photo, String format,
                                              int index) {
    AlbumFormatInfo albumFormatInfo = AlbumFormatInfo.newInstance(context, format);
    return getDefaultPosHolder(photo, albumFormatInfo, index);
  }

  public static PosHolder getDefaultPosHolder(Image photo, AlbumFormatInfo albumFormatInfo,
                                              int index) {
    // index must lie within the layout's images array. Example: slot ratio 2.0 against photo ratio
    // 1.5 makes viewrate larger, so x is 0 and y is 0.5; a narrower slot gives x 0.5 and y 0.
    float viewrate = albumFormatInfo.images[index].w / albumFormatInfo.images[index].h;
    float photorate = getPhotoProportion(photo);

    PosHolder posHolder = new PosHolder();
    if (viewrate > photorate) {
      posHolder.x = 0;
      posHolder.y = 0.5f;
    } else {
      posHolder.x = 0.5f;
      posHolder.y = 0;
    }
    posHolder.zoom = 1.0f;

    return posHolder;
  }

  public static float[] matrixToFloatArray(Matrix matrix) {
    float[] floats = new float[9];
    matrix.getValues(floats);
    return floats;
  }

  public static Matrix floatArrayToMatrix(float[] floats) {
    Matrix matrix = new Matrix();
    matrix.setValues(floats);
    return matrix;
  }

  /**
   * A null photo counts as square (1.0); the cast applies before the division, so the result keeps
   * its fraction.
   */
  private static float getPhotoProportion(Image image) {
    if (image == null) {
      return 1.0f;
    }
    return (float) image.width / image.height;
  }
}
