/*
 * Maps a decorative pattern number and a page number to a background image, its corner and a
 * background color, and turns that corner into on-screen and PDF placement. Each table has one row
 * per page, indexed from 0, and an all-zero row means the page has no pattern image. A row holds a
 * drawable id, a raw resource id for the PDF image and a Gravity corner, with an optional fourth
 * entry naming a color resource. getVectorGravity splits the corner into horizontal and vertical
 * parts, which patternRelativeRules, patternImages and patternRectF turn into RelativeLayout
 * rules, PDF coordinates and a scaled rectangle.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.pdfjet.Image;
import com.pdfjet.PDF;
import com.soltefen.samui.R;
import com.soltefen.samui.rest.model.AlbumTemplate;

public class AlbumPatternInfo {

  /**
   * Pattern 1 and the fallback for unknown numbers. Each table here has twenty rows, so page
   * indexes 0 to 19 are valid and any other index throws ArrayIndexOutOfBoundsException.
   */
  private static final int[][] YOUTH_LAVENDER_PATTERN_INFO = {
      // bitmap                    pdf                   gravity
      {R.drawable.bg_youth_1_p1,   R.raw.bg_youth_1_p1,  Gravity.TOP    | Gravity.LEFT },
      {0,                          0,                    0                 }  ,
      {R.drawable.bg_youth_1_p3,   R.raw.bg_youth_1_p3,  Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_1_p4,   R.raw.bg_youth_1_p4,  Gravity.BOTTOM | Gravity.RIGHT},
      {R.drawable.bg_youth_1_p5,   R.raw.bg_youth_1_p5,  Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_1_p6,   R.raw.bg_youth_1_p6,  Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_1_p7,   R.raw.bg_youth_1_p7,  Gravity.BOTTOM | Gravity.LEFT },
      {0,                          0,                    0                 },
      {R.drawable.bg_youth_1_p9,   R.raw.bg_youth_1_p9,  Gravity.TOP    | Gravity.LEFT },
      {0,                          0,                    0                 },
      {R.drawable.bg_youth_1_p11,  R.raw.bg_youth_1_p11, Gravity.BOTTOM | Gravity.RIGHT},
      {R.drawable.bg_youth_1_p12,  R.raw.bg_youth_1_p12, Gravity.BOTTOM | Gravity.LEFT },
      {R.drawable.bg_youth_1_p13,  R.raw.bg_youth_1_p13, Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_1_p14,  R.raw.bg_youth_1_p14, Gravity.TOP    | Gravity.LEFT },
      {0,                          0,                    0                 },
      {R.drawable.bg_youth_1_p16,  R.raw.bg_youth_1_p16, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_1_p17,  R.raw.bg_youth_1_p17, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_1_p18,  R.raw.bg_youth_1_p18, Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_1_p19,  R.raw.bg_youth_1_p19, Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_1_p20,  R.raw.bg_youth_1_p20, Gravity.BOTTOM | Gravity.RIGHT},
  };

  /**
   * Pattern 3; only the rows with four entries give their own background color through
   * patternBgColor.
   */
  private static final int[][] YOUTH_SAKURA_PATTERN_INFO = {
      // bitmap                    pdf                   gravity                        resId_of_background_color
      {R.drawable.bg_youth_2_p1,   R.raw.bg_youth_2_p1,  Gravity.BOTTOM | Gravity.RIGHT,               R.color.youth_2_bg},
      {R.drawable.bg_youth_2_p2,   R.raw.bg_youth_2_p2,  Gravity.BOTTOM | Gravity.LEFT,                R.color.youth_2_bg},
      {R.drawable.bg_youth_2_p3,   R.raw.bg_youth_2_p3,  Gravity.TOP    | Gravity.LEFT  },
      {0,                          0,                    0},
      {0,                          0,                    0},
      {R.drawable.bg_youth_2_p6,   R.raw.bg_youth_2_p6,  Gravity.TOP    | Gravity.RIGHT },
      {0,                          0,                    0},
      {0,                          0,                    0},
      {R.drawable.bg_youth_2_p9,   R.raw.bg_youth_2_p9,  Gravity.TOP    | Gravity.LEFT,  R.color.youth_2_bg},
      {0,                          0,                    0,                                           R.color.youth_2_bg},
      {R.drawable.bg_youth_2_p11,  R.raw.bg_youth_2_p11, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_2_p12,  R.raw.bg_youth_2_p12, Gravity.TOP    | Gravity.LEFT },
      {0,                          0,                    0},
      {R.drawable.bg_youth_2_p14,  R.raw.bg_youth_2_p14, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_2_p15,  R.raw.bg_youth_2_p15, Gravity.TOP    | Gravity.LEFT },
      {0,                          0,                    0},
      {0,                          0,                    0},
      {0,                          0,                    0},
      {0,                          0,                    0},
      {R.drawable.bg_youth_2_p20,  R.raw.bg_youth_2_p20, Gravity.TOP    | Gravity.RIGHT},
  };

  /**
   * Pattern 2.
   */
  private static final int[][] YOUTH_PEONY_PATTERN_INFO = {
      // bitmap                    pdf                   gravity
      {R.drawable.bg_youth_3_p1,   R.raw.bg_youth_3_p1,  Gravity.TOP    | Gravity.LEFT },
      {0,                          0                   , 0                 }  ,
      {0,                          0                   , 0                 }  ,
      {R.drawable.bg_youth_3_p4,   R.raw.bg_youth_3_p4,  Gravity.BOTTOM | Gravity.RIGHT},
      {R.drawable.bg_youth_3_p5,   R.raw.bg_youth_3_p5,  Gravity.TOP    | Gravity.LEFT },
      {0,                          0                   , 0                 }  ,
      {0,                          0                   , 0                 }  ,
      {R.drawable.bg_youth_3_p8,   R.raw.bg_youth_3_p8,  Gravity.TOP    | Gravity.RIGHT},
      {0,                          0                   , 0                 }  ,
      {0,                          0                   , 0                 }  ,
      {R.drawable.bg_youth_3_p11,  R.raw.bg_youth_3_p11, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_3_p12,  R.raw.bg_youth_3_p12, Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_youth_3_p13,  R.raw.bg_youth_3_p13, Gravity.TOP    | Gravity.LEFT },
      {0,                          0                   , 0                 }  ,
      {0,                          0                   , 0                 }  ,
      {R.drawable.bg_youth_3_p16,  R.raw.bg_youth_3_p16, Gravity.TOP    | Gravity.RIGHT},
      {0,                          0                   , 0                 }  ,
      {R.drawable.bg_youth_3_p18,  R.raw.bg_youth_3_p18, Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_youth_3_p19,  R.raw.bg_youth_3_p19, Gravity.TOP    | Gravity.LEFT },
      {0,                          0                   , 0                 }  ,
  };

  /**
   * Pattern 4.
   */
  private static final int[][] WEDDING_1_PATTERN_INFO = {
      // bitmap                      pdf                       gravity
      {R.drawable.bg_wedding_1_p1,   R.raw.bg_wedding_1_p1,  Gravity.BOTTOM | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p2,   R.raw.bg_wedding_1_p2,  Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p3,   R.raw.bg_wedding_1_p3,  Gravity.BOTTOM | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p4,   R.raw.bg_wedding_1_p4,  Gravity.BOTTOM | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p5,   R.raw.bg_wedding_1_p5,  Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p6,   R.raw.bg_wedding_1_p6,  Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p7,   R.raw.bg_wedding_1_p7,  Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p8,   R.raw.bg_wedding_1_p8,  Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p9,   R.raw.bg_wedding_1_p9,  Gravity.TOP    | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p10,   R.raw.bg_wedding_1_p10,  Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p11,   R.raw.bg_wedding_1_p11,  Gravity.TOP    | Gravity.LEFT },
      {0,                            0,                        0},
      {R.drawable.bg_wedding_1_p13,  R.raw.bg_wedding_1_p13, Gravity.BOTTOM | Gravity.LEFT },
      {0,                            0,                        0},
      {R.drawable.bg_wedding_1_p15,  R.raw.bg_wedding_1_p15, Gravity.TOP    | Gravity.LEFT },
      {0,                            0,                        0},
      {R.drawable.bg_wedding_1_p17,  R.raw.bg_wedding_1_p17, Gravity.BOTTOM | Gravity.RIGHT},
      {R.drawable.bg_wedding_1_p18,  R.raw.bg_wedding_1_p18, Gravity.BOTTOM | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p19,  R.raw.bg_wedding_1_p19, Gravity.TOP    | Gravity.LEFT },
      {R.drawable.bg_wedding_1_p20,  R.raw.bg_wedding_1_p20, Gravity.TOP    | Gravity.RIGHT},
  };

  /**
   * True only when the row has a drawable id, so all-zero rows report no pattern.
   */
  public static boolean patternExists(int pattern, int page) {
    return patternDrawableRes(pattern, page) != 0;
  }

  public static int patternDrawableRes(int pattern, int page) {
    return getPatternInfo(pattern)[page][0];
  }

  private static int patternRawRes(int pattern, int page) {
    return getPatternInfo(pattern)[page][1];
  }

  private static int patternGravity(int pattern, int page) {
    return getPatternInfo(pattern)[page][2];
  }

  /**
   * Three-entry rows fall back to white; only rows with a fourth entry supply their own color.
   */
  public static int patternBgColor(int pattern, int page) {
    int[][] info = getPatternInfo(pattern);
    if (info[page].length == 3) {
      return R.color.white;
    }
    return info[page][3];
  }

  /**
   * 2 selects the peony table and 3 the sakura table, not the order in which the tables are
   * declared; any number outside 1 to 4 selects lavender.
   */
  private static int[][] getPatternInfo(int pattern) {
    switch (pattern) {
      case 1:
        return YOUTH_LAVENDER_PATTERN_INFO;
      case 2:
        return YOUTH_PEONY_PATTERN_INFO;
      case 3:
        return YOUTH_SAKURA_PATTERN_INFO;
      case 4:
        return WEDDING_1_PATTERN_INFO;
      default:
        return YOUTH_LAVENDER_PATTERN_INFO;
    }
  }

  /**
   * Returns {horizontal rule, vertical rule}. An all-zero row yields ALIGN_PARENT_LEFT for both
   * entries, because 0 reaches the default case.
   */
  public static int[] patternRelativeRules(int pattern, int page) {
    int[] gravity = getVectorGravity(pattern, page);
    return new int[] {
        gravityToRelativeAlignParent(gravity[0]),
        gravityToRelativeAlignParent(gravity[1])
    };
  }

  private static final String[] CRYSTAL_ALBUM_NAMES = {
      "album_love_blue", "album_love_pink", "ablum_youth_peony", "ablum_youth_sakura", "album_youth_lavender"
  };
  private static final String[] PAPER_ALBUM_NAMES = {
      "album_baby_blue"
  };

  // 1 for paper albums ("album_baby_*"), 2 for crystal albums
  public static int getAlbumType(AlbumTemplate[] albumTemplates) {
    // Only the first template's name decides the type, and an empty array throws
    // ArrayIndexOutOfBoundsException.
    if (albumTemplates[0].name.startsWith("album_baby_")) {
      return 1;
    } else {
      return 2;
    }
  }


  /**
   * Builds the PDF images for spread pageId, whose pages are rows pageId*2 and pageId*2+1; e.g.
   * pageId 3 reads rows 6 and 7. Returns a two-slot array in which a page without a pattern leaves
   * its slot null; failures opening or decoding the raw resource are thrown to the caller.
   */
  public static Image[] patternImages(Context context, PDF pdf,
                                      int pattern, int pageId, float pageWidth,
                                      float pageHeight) throws Exception {
    Image[] images = new Image[2];
    // each spread holds a left and a right pattern page
    for (int pId = pageId * 2; pId <= pageId * 2 + 1; pId++) {
      if (patternExists(pattern, pId)) {
        // Every pattern image is scaled by this same fixed factor before it is placed.
        float baseScale = 0.48076925f;
        Image image = null;
        image = new Image(
            pdf, context.getResources().openRawResource(patternRawRes(pattern, pId)), 0);
        image.scaleBy(baseScale);
        int[] vectorGravity = getVectorGravity(pattern, pId);
        // Each page is half the spread width. A left-aligned image starts at the page's left edge;
        // any other gravity puts its right edge on the page's right edge. E.g. pageWidth 1000 and
        // image width 200 with right gravity give x 300 on the left page.
        float x = vectorGravity[0] == Gravity.LEFT ? 0 : pageWidth / 2 - image.getWidth();
        // The right-hand page starts at the spread's midpoint, so its x moves by half the width;
        // in the example above, x becomes 800.
        if (pId == pageId * 2 + 1) {
          x += pageWidth / 2;
        }
        // Any gravity other than TOP puts the image flush with the page bottom.
        float y = vectorGravity[1] == Gravity.TOP ? 0 : pageHeight - image.getHeight();
        image.setLocation(x, y);
        if (pId == pageId * 2) {
          images[0] = image;
        } else {
          images[1] = image;
        }
      }
    }
    return images;
  }

  /**
   * Scales the bitmap size against fixed reference sizes of 730 by 741 into a page of the given
   * size, then moves it to the row's corner. E.g. imageWidth 365 and pageWidth 1000 give width
   * 500; right gravity then offsets it by 500 so it ends at the right edge. Here pageId is a table
   * row index, not a spread index as in patternImages.
   */
  public static RectF patternRectF(int pattern, int pageId, int pageWidth, int pageHeight,
                                   int imageWidth, int imageHeight) {
    float scaledWidth = imageWidth / 730.0f * pageWidth;
    float scaledHeight = imageHeight / 741.0f * pageHeight;
    RectF rectF = new RectF(0, 0, scaledWidth, scaledHeight);
    int[] vectorGravity = getVectorGravity(pattern, pageId);
    if (vectorGravity[0] == Gravity.RIGHT) {
      rectF.offset(pageWidth - rectF.width(), 0);
    }
    if (vectorGravity[1] == Gravity.BOTTOM) {
      rectF.offset(0, pageHeight - rectF.height());
    }
    return rectF;
  }

  /**
   * E.g. Gravity.BOTTOM | Gravity.RIGHT gives {Gravity.RIGHT, Gravity.BOTTOM}. An all-zero row
   * gives {0, 0}, which patternImages places at the right and bottom, because it tests only for
   * LEFT and TOP, while patternRectF keeps it at the top left.
   */
  private static int[] getVectorGravity(int pattern, int pageId) {
    int gravity = patternGravity(pattern, pageId);
    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    return new int[] {horizontalGravity, verticalGravity};
  }

  /**
   * Takes one axis at a time, so horizontal and vertical values share one switch; any unlisted
   * value, including 0, maps to ALIGN_PARENT_LEFT.
   */
  private static int gravityToRelativeAlignParent(int gravity) {
    int relativeRules;
    switch (gravity) {
      case Gravity.LEFT:
        relativeRules = RelativeLayout.ALIGN_PARENT_LEFT;
        break;
      case Gravity.RIGHT:
        relativeRules = RelativeLayout.ALIGN_PARENT_RIGHT;
        break;
      case Gravity.TOP:
        relativeRules = RelativeLayout.ALIGN_PARENT_TOP;
        break;
      case Gravity.BOTTOM:
        relativeRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
        break;
      default:
        relativeRules = RelativeLayout.ALIGN_PARENT_LEFT;
        break;
    }
    return relativeRules;
  }
}
