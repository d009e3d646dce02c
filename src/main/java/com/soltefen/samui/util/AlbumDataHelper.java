/*
 * Keeps the in-memory state of a photo album being edited and shares it through a static instance
 * returned by the getInstance methods. Each page has one AlbumInfo, stored in a SparseArray keyed
 * by page index from 0 to editablePageCount() minus one. Pages are filled either by loadPhotos,
 * which groups photos by day or by count, or by initFromJson, which reads a Gson snapshot of
 * LastEditingInfos. The editing methods change a page's photos, format, position holders, crop
 * matrices, filter and text, and set mEdited. saveData writes the same snapshot to
 * SharedPreferences under a key built from the product id, and initFromLocal reads it back.
 */
package com.soltefen.samui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.common.primitives.Longs;
import com.google.gson.Gson;
import com.soltefen.samui.R;
import com.soltefen.samui.filter.ImageFilterModel.FILTER;
import com.soltefen.samui.model.Image;
import com.soltefen.samui.model.LastEditingInfos;
import com.soltefen.samui.model.PosHolder;
import com.soltefen.samui.rest.model.AlbumTemplate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumDataHelper {
    private Context mContext;
    private DateFormat mDateFormat;
    private int mProductId;
    private int mVariantId;
    private String mSupplierOrderId;
    private int mTypeId;
    /**
     * Earliest and latest dateTaken among the placed photos. Long.MAX_VALUE and 0 mean no date
     * yet, and fromDate and toDate turn these into an empty string.
     */
    private long mFromDate;
    private long mToDate;
    private String mMakingDate;
    private AlbumTemplate mTemplate;
    /**
     * Set to true by each method that changes a page's photos, format, holders, matrices, filter
     * or text; loadPhotos and initFromJson do not set it.
     */
    private boolean mEdited = false;

    /**
     * Maps page number to page state. The constructor, initFromJson and both sorters fill keys 0
     * to editablePageCount() minus one without gaps, which lets setFormat and initPhotoInfo treat
     * a valueAt position as the page number.
     */
    private SparseArray<AlbumInfo> mAlbumInfos;
    private String mCraftCode;
    private String mPdfCoverPath;
    private String mPdfPath;

    /**
     * Type 1 albums have 37 editable pages and every other type has 20. This count sizes the page
     * map, the saved arrays and the photo sorting.
     */
    public static int editablePageCount(int type) {
        return type == 1 ? 37 : 20;
    }

    public int editablePageCount() {
        return editablePageCount(mTypeId);
    }

    /**
     * Type 1 gives 40 and every other type 20; curlPageCount below follows the same split with 20
     * and 9.
     */
    public int textureCount() {
        return mTypeId == 1 ? 40 : 20;
    }

    public int curlPageCount() {
        return mTypeId == 1 ? 20 : 9;
    }
    /**
     * Shared instance. getInstance with ids replaces it whenever product, variant or type differ,
     * the JSON variant always replaces it, and the no-argument variant only reads it.
     */
    private static AlbumDataHelper sInstance;


    /**
     * Reads the snapshot stored under the current product id and rebuilds every page from it.
     * Returns false and leaves empty pages when nothing is stored.
     */
    public boolean initFromLocal() {
        return initFromJson(loadEditingInfo());
    }

    /**
     * Clears the pages and the date range first. For a non-empty string it rebuilds each page from
     * the parsed snapshot and returns true; for a null or empty string it puts an empty AlbumInfo
     * on every page and returns false. Gson parse errors and unknown filter names are not caught
     * here.
     */
    private boolean initFromJson(String json) {
        clear();
        boolean loadSucceed;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            LastEditingInfos lastEditingInfos = gson.fromJson(json, LastEditingInfos.class);
            AlbumInfo md;

            mProductId = lastEditingInfos.productId;
            mVariantId = lastEditingInfos.variantId;
            mTemplate = lastEditingInfos.template;
            mMakingDate = lastEditingInfos.makingDate;
            mPdfPath = lastEditingInfos.pdfPath;
            mPdfCoverPath = lastEditingInfos.pdfCoverPath;
            mCraftCode = lastEditingInfos.craftCode;
            mSupplierOrderId = lastEditingInfos.supplierOrderId;
            // The type id is read from the snapshot before the loop, so editablePageCount() below
            // uses the stored type rather than the one the instance was built with. The snapshot
            // arrays must hold at least that many entries.
            mTypeId = lastEditingInfos.typeId;

            for (int i = 0; i < editablePageCount(); i++) {
                md = new AlbumInfo();
                Image[] photos = lastEditingInfos.allPhotos[i];
                if (photos != null && photos.length > 0) {
                    Collections.addAll(md.photos, photos);
                }
                md.text = lastEditingInfos.texts[i];
                String format = lastEditingInfos.formats[i];
                if (format != null) {
                    // Stored formats may carry an "F" prefix
                    if (format.startsWith("F")) {
                        format = format.substring(1);
                    }
                    md.format = format;
                } else {
                    // A page saved without a format gets the default standard format for its photo
                    // list.
                    md.format = AlbumFormatHelper.getDefaultStandardFormat(md.photos);
                }
                String filter = lastEditingInfos.filters[i];
                if (filter != null) {
                    // Filters are stored by enum constant name, and valueOf throws
                    // IllegalArgumentException for a name it does not know. A page with no stored
                    // filter keeps FILTER.Normal from AlbumInfo.
                    FILTER f = FILTER.valueOf(filter);
                    md.filter = f;
                }
                PosHolder[] posHolders = lastEditingInfos.allPosHolders[i];
                // Saved position holders are reused only when there is exactly one per photo.
                // Otherwise each photo gets a default holder for its slot in the page format.
                if (posHolders != null && posHolders.length == md.photos.size()) {
                    Collections.addAll(md.posHolders, posHolders);
                } else {
                    for (int j = 0; j < md.photos.size(); j++) {
                        md.posHolders.add(AlbumFormatHelper.getDefaultPosHolder(mContext, md.photos.get(j), md.format, j));
                    }
                }
                float[][] allMatrixes = lastEditingInfos.allMatrixes[i];
                // Matrices are restored under their slot index. Null slots are skipped, so those
                // slots have no entry in matrixesOfPage.
                if (allMatrixes != null) {
                    for (int j = 0; j < allMatrixes.length; j++) {
                        float[] matrixes = allMatrixes[j];
                        if (matrixes != null) {
                            Matrix matrix = AlbumFormatHelper.floatArrayToMatrix(matrixes);
                            md.matrixes.put(j, matrix);
                        }
                    }
                }
                mAlbumInfos.put(i, md);
            }

            // Widens the date range from the Long.MAX_VALUE and 0 set by clear() so that it covers
            // the loaded photos.
            computeDateScope();
            loadSucceed = true;
        } else {
            loadSucceed = false;
            // With nothing saved, every page still exists, so page lookups by number keep working.
            for (int i = 0; i < editablePageCount(); i++) {
                AlbumInfo md = new AlbumInfo();
                mAlbumInfos.put(i, md);
            }
        }
        return loadSucceed;
    }

    /**
     * Editable state of one page: photos in slot order, the layout format code, position holders
     * and crop matrices indexed by the same slot, a filter and an optional text. The format "301"
     * applies until another is set.
     */
    private class AlbumInfo {
        public List<Image> photos = new ArrayList<>();
        public String format = "301";
        public FILTER filter = FILTER.Normal;
        public List<PosHolder> posHolders = new ArrayList<>();
        public SparseArray<Matrix> matrixes = new SparseArray<>();
        public String text;
    }

    /**
     * Returns the shared instance when all three ids match. Otherwise it builds a new one with
     * empty pages, and the previous instance's unsaved edits are no longer reachable through
     * getInstance.
     */
    public static AlbumDataHelper getInstance(Context context, int productId, int variantId, int typeId) {
        if (sInstance == null
                || sInstance.mProductId != productId || sInstance.mVariantId != variantId || sInstance.mTypeId != typeId) {
            sInstance = new AlbumDataHelper(context, productId, variantId, typeId);
        }
        return sInstance;
    }

    /**
     * Always builds a fresh instance with ids 0, then initFromJson clears it and takes ids and
     * type from the JSON. For an empty string the ids stay 0 and the instance has 20 empty pages.
     */
    public static AlbumDataHelper getInstance(Context context, String editingInfo) {
        sInstance = new AlbumDataHelper(context, 0, 0, 0);
        sInstance.initFromJson(editingInfo);
        return sInstance;
    }

    /**
     * Throws IllegalStateException until one of the other getInstance methods has run.
     */
    public static AlbumDataHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DataHelper haven't initialed!");
        }
        return sInstance;
    }

    private AlbumDataHelper(Context context, int productId, int variantId, int typeId) {
        this.mContext = context;
        this.mProductId = productId;
        this.mVariantId = variantId;
        this.mTypeId = typeId;
        // Sentinels for an empty date range, checked by fromDate and toDate.
        mFromDate = Long.MAX_VALUE;
        mToDate = 0;
        // Year, month and day without zero padding for month and day.
        mDateFormat = new SimpleDateFormat("yyyy/M/d", Locale.US);
        mAlbumInfos = new SparseArray<>();
        for (int i = 0; i < editablePageCount(); i++) {
            mAlbumInfos.put(i, new AlbumInfo());
        }
    }

    /**
     * Leaves ids, template, paths and type untouched; initFromJson overwrites them from the
     * snapshot afterwards.
     */
    private void clear() {
        mAlbumInfos.clear();
        mFromDate = Long.MAX_VALUE;
        mToDate = 0;
        mMakingDate = null;
    }

    /**
     * Returns the page number of the first page, in key order, that has no photos, or -1 when
     * every page has at least one.
     */
    public int unfinishPage() {
        int index = -1;
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo md = mAlbumInfos.valueAt(i);
            if (md.photos == null || md.photos.size() == 0) {
                index = mAlbumInfos.keyAt(i);
                break;
            }
        }
        return index;
    }

    /**
     * Serialises the whole album with Gson and stores it under "editing_info_" plus the product id
     * in the private "album" preferences. apply() writes to disk asynchronously, but the new value
     * is readable in memory at once.
     */
    public void saveData() {
        Gson gson = new Gson();
        LastEditingInfos infos = generateLastEditingInfos();
        String json = gson.toJson(infos);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("album", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(String.format("editing_info_%s", mProductId), json).apply();
    }

    /**
     * Returns null when nothing has been saved for the current product id.
     */
    public String loadEditingInfo() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("album", Context.MODE_PRIVATE);
        return sharedPreferences.getString(String.format("editing_info_%s", mProductId), null);
    }

    public String fromDate() {
        return mFromDate == Long.MAX_VALUE ? "" : mDateFormat.format(new Date(mFromDate));
    }

    public String toDate() {
        return mToDate == 0 ? "" : mDateFormat.format(new Date(mToDate));
    }

    /**
     * Returns the page's live list, so a caller's changes alter the page without updating holders
     * or mEdited. An unknown page number makes md null and throws NullPointerException.
     */
    public List<Image> photosOfPage(int page) {
        AlbumInfo md = mAlbumInfos.get(page);
        return md.photos;
    }

    public int photoCount() {
        int count = 0;
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo albumInfo = mAlbumInfos.valueAt(i);
            count += albumInfo.photos.size();
        }
        return count;
    }

    public AlbumFormatInfo formatInfoOfPage(int page) {
        return AlbumFormatInfo.newInstance(mContext, formatOfPage(page));
    }

    public String formatOfPage(int page) {
        AlbumInfo md = mAlbumInfos.get(page);
        return md.format;
    }

    /**
     * count is the photo count (1-based) and index picks a layout in that row of FORMAT_STANDARD.
     * For example, count 2 and index 1 read FORMAT_STANDARD[1][1].
     */
    public void setFormat(int page, int count, int index) {
        String format = AlbumFormatInfo.FORMAT_STANDARD[count - 1][index];
        setFormat(page, format);
    }

    public void setFormat(int page, String format) {
        // Uses valueAt, so page is a position in the array; this equals the page number only
        // because keys run from 0 without gaps.
        AlbumInfo md = mAlbumInfos.valueAt(page);
        md.format = format;
        // A new format invalidates every slot position, so all holders are rebuilt for the new
        // format and all crop matrices are dropped.
        md.posHolders.clear();
        for (int i = 0; i < md.photos.size(); i++) {
            md.posHolders.add(AlbumFormatHelper.getDefaultPosHolder(mContext, md.photos.get(i), md.format, i));
        }
        md.matrixes.clear();
        mEdited = true;
    }

    public FILTER filterOfPage(int page) {
        AlbumInfo md = mAlbumInfos.get(page);
        return md.filter;
    }

    public void setFilter(int page, FILTER filter) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.filter = filter;
        mEdited = true;
    }

    public void setText(int page, String text) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.text = text;
        mEdited = true;
    }

    /**
     * Regenerates default holders whenever their count no longer matches the photo count, for
     * example after a caller changed the list from photosOfPage. Otherwise saved or user-set
     * holders are returned unchanged.
     */
    public List<PosHolder> posHoldersOfPage(int page) {
        AlbumInfo md = mAlbumInfos.get(page);
        if (md.posHolders.size() != md.photos.size()) {
            md.posHolders.clear();
            for (int i = 0; i < md.photos.size(); i++) {
                md.posHolders.add(AlbumFormatHelper.getDefaultPosHolder(mContext, md.photos.get(i), md.format, i));
            }
        }
        return md.posHolders;
    }

    public String textOfPage(int page) {
        AlbumInfo md = mAlbumInfos.get(page);
        return md.text;
    }

    public SparseArray<Matrix> matrixesOfPage(int page) {
        return mAlbumInfos.get(page).matrixes;
    }

    /**
     * Both slots get a default holder for their new photo and lose their matrix, since position
     * and crop were set for the other photo. from and to must be valid slot indexes.
     */
    public void swapPhotos(int page, int from, int to) {
        AlbumInfo md = mAlbumInfos.get(page);
        List<Image> photos = md.photos;
        Collections.swap(photos, from, to);
        setDefaultPosHolder(page, from);
        setDefaultPosHolder(page, to);
        md.matrixes.remove(from);
        md.matrixes.remove(to);
        mEdited = true;
    }

    /**
     * Replaces the photo at pos in place and resets only that slot's holder and matrix; the other
     * slots keep their layout.
     */
    public void changePhoto(int page, int pos, Image photo) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.photos.remove(pos);
        md.photos.add(pos, photo);
        setDefaultPosHolder(page, pos);
        md.matrixes.remove(pos);
        mEdited = true;
    }

    /**
     * Needs a holder already at pos. Removing and then adding keeps the list length and order, and
     * puts a default holder for the current photo and format there.
     */
    private void setDefaultPosHolder(int page, int pos) {
        AlbumInfo md = mAlbumInfos.get(page);
        List<PosHolder> posHolders = md.posHolders;
        posHolders.remove(pos);
        posHolders.add(pos, AlbumFormatHelper.getDefaultPosHolder(mContext, md.photos.get(pos), md.format, pos));
    }

    /**
     * Removing a photo shifts the later slots, so initPhotoInfo resets the whole page: default
     * format for the new count, fresh holders, no matrices, and no text if the page is now empty.
     */
    public void deletePhoto(int page, int pos) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.photos.remove(pos);
        initPhotoInfo(page);
        mEdited = true;
    }

    // Picks the first photo of ten pages spread evenly over the album
    private Image[] thumbs() {
        Image[] photos;
        // Returns an empty array unless every page is present.
        if (mAlbumInfos.size() == editablePageCount()) {
            int[] indexes = new int[10];
            // With 37 pages step is 4, giving pages 0, 3, 7, 11 through 31 and then 36. With 20
            // pages step is 2, giving 0, 1, 3, 5 through 15 and then 19. Slots whose page has no
            // photo stay null.
            int step = editablePageCount() / 9;
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i * step - 1;
            }
            indexes[0] = 0;
            indexes[9] = editablePageCount() - 1;
            photos = new Image[10];
            for (int i = 0; i < photos.length; i++) {
                List<Image> list = mAlbumInfos.get(indexes[i]).photos;
                if (list != null && list.size() > 0) {
                    photos[i] = list.get(0);
                }
            }
        } else {
            photos = new Image[0];
        }
        return photos;
    }

    /**
     * Same length as thumbs(); entries stay null for pages without a photo.
     */
    public String[] thumbUris() {
        Image[] photos = thumbs();
        String[] uris = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            if (photos[i] != null) {
                uris[i] = photos[i].pathWithPrefix();
            }
        }
        return uris;
    }

    public boolean pageExists(int page) {
        return mAlbumInfos.get(page) != null;
    }

    /**
     * Replaces an existing holder, so index must be below the current holder count; otherwise set
     * throws IndexOutOfBoundsException.
     */
    public void setPosHolder(int page, int index, PosHolder posHolder) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.posHolders.set(index, posHolder);
        mEdited = true;
    }

    /**
     * Matrices are kept per slot index; generateLastEditingInfos saves only slots below the page's
     * photo count.
     */
    public void setMatrix(int page, int index, Matrix matrix) {
        AlbumInfo md = mAlbumInfos.get(page);
        md.matrixes.put(index, matrix);
        mEdited = true;
    }

    public int getProductId() {
        return mProductId;
    }

    public int getVariantId() {
        return mVariantId;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public boolean isTypePaper() {
        return mTypeId == 1;
    }

    public boolean isTypeCrystal() {
        return mTypeId == 2;
    }

    /**
     * The variant id follows the template, so a later getInstance call with the old variant id
     * builds a new instance.
     */
    public void setTemplate(AlbumTemplate template) {
        this.mTemplate = template;
        this.mVariantId = template.variant_id;
    }

    public AlbumTemplate getTemplate() {
        return mTemplate;
    }

    /**
     * Maps known template names to a pattern number, with both love templates sharing 4. A null
     * template or any other name gives -1.
     */
    public int getPattern() {
        int pattern = -1;
        if (mTemplate != null) {
            switch (mTemplate.name) {
                case "album_youth_lavender":
                    pattern = 1;
                    break;
                case "ablum_youth_peony":
                    pattern = 2;
                    break;
                case "ablum_youth_sakura":
                    pattern = 3;
                    break;
                case "album_love_blue":
                case "album_love_pink":
                    pattern = 4;
                    break;
            }
        }
        return pattern;
    }

    /**
     * Matches names the same way as getPattern, but each love template has its own raw resource.
     * Unmatched names give 0, which is not a valid resource id.
     */
    public int getFrontResId() {
        int frontResId = 0;
        if (mTemplate != null) {
            switch (mTemplate.name) {
                case "album_youth_lavender":
                    frontResId = R.raw.bg_youth_1_front;
                    break;
                case "ablum_youth_peony":
                    frontResId = R.raw.bg_youth_2_front;
                    break;
                case "ablum_youth_sakura":
                    frontResId = R.raw.bg_youth_3_front;
                    break;
                case "album_love_blue":
                    frontResId = R.raw.bg_wedding_1_front;
                    break;
                case "album_love_pink":
                    frontResId = R.raw.bg_wedding_2_front;
                    break;
            }
        }
        return frontResId;
    }

    public String getPdfPath() {
        return mPdfPath;
    }

    public void setPdfPath(String path) {
        this.mPdfPath = path;
    }

    public String getPdfCoverPath() {
        return mPdfCoverPath;
    }

    public void setPdfCoverPath(String pdfCoverPath) {
        this.mPdfCoverPath = pdfCoverPath;
    }

    public String getCraftCode() {
        return mCraftCode;
    }

    public void setCraftCode(String craftCode) {
        this.mCraftCode = craftCode;
    }

    public String getSupplierOrderId() {
        return mSupplierOrderId;
    }

    public void setSupplierOrderId(String supplierOrderId) {
        this.mSupplierOrderId = supplierOrderId;
    }

    /**
     * Collects photo ids in page order, then slot order; duplicates across pages are kept.
     */
    public long[] getSelectedPhotoIDs() {
        List<Long> photoIDs = new ArrayList<>();
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo albumInfo = mAlbumInfos.valueAt(i);
            List<Image> photos = albumInfo.photos;
            for (Image photo : photos) {
                photoIDs.add(Long.valueOf(photo.id));
            }
        }
        return Longs.toArray(photoIDs);
    }

    /**
     * Replaces all pages. Day-based grouping is tried first, and the count-based split is used
     * only when that grouping cannot produce exactly editablePageCount() pages. Each page then
     * gets a default format and holders, and the date range is widened to cover the new photos.
     */
    public void loadPhotos(Image[] photos) {
        mAlbumInfos.clear();
        if (!sortPhotosByDay(photos)) {
            sortPhotosByCount(photos);
        }
        initPhotosInfo();
        computeDateScope();
    }

    public void addPhotos(int page, Image[] photos) {
        AlbumInfo albumInfo = mAlbumInfos.get(page);
        Collections.addAll(albumInfo.photos, photos);
        initPhotoInfo(page);
        mEdited = true;
    }

    // Groups photos by day into pages of at most three, then splits or merges
    // groups to reach exactly editablePageCount() pages if possible
    private boolean sortPhotosByDay(Image[] photos) {
        // Consecutive photos on the same day, as judged by CalendarUtil.sameDay against the
        // previous photo, form one group. The input order therefore decides the grouping, and one
        // day yields several groups if its photos are not adjacent.
        List<List<Image>> groupByDates = new ArrayList<>();
        long prevDate = 0;
        List<Image> group = new ArrayList<>();
        for (Image photo : photos) {
            if (!CalendarUtil.sameDay(prevDate, photo.dateTaken)) {
                group = new ArrayList<>();
                groupByDates.add(group);
            }
            group.add(photo);
            prevDate = photo.dateTaken;
        }

        int size = groupByDates.size();
        // Walks backwards so that groups inserted after position i do not shift groups still to be
        // checked. For example, a group of 7 becomes groups of 3, 3 and 1 placed after it, and
        // then the original is removed.
        for (int i = size - 1; i >= 0; i--) {
            List<Image> photoList = groupByDates.get(i);
            if (photoList.size() > 3) {
                int index = i + 1;
                group = new ArrayList<>();
                for (Image photo : photoList) {
                    group.add(photo);
                    if (group.size() == 3) {
                        groupByDates.add(index++, group);
                        group = new ArrayList<>();
                    }
                }
                if (group.size() > 0) {
                    groupByDates.add(index, group);
                }
                groupByDates.remove(i);
            }
        }

        size = groupByDates.size();
        // Too few groups: from the end, each group of three keeps its first photo and moves the
        // other two into a new group after it. Each split adds one page until the target is
        // reached; groups of one or two are never split, so the count can stay short.
        if (size < editablePageCount()) {
            for (int i = size - 1; i >= 0; i--) {
                List<Image> photoList = groupByDates.get(i);
                if (photoList.size() == 3) {
                    List<Image> newList = new ArrayList<>();
                    newList.add(photoList.get(1));
                    newList.add(photoList.get(2));
                    photoList.remove(2);
                    photoList.remove(1);
                    groupByDates.add(i + 1, newList);
                    if (groupByDates.size() == editablePageCount()) {
                        break;
                    }
                }
            }
        } else if (size > editablePageCount()) {
            // prevCount starts at 3 so that the first group is never merged backwards, which keeps
            // get(i - 1) in range.
            int prevCount = 3;
            for (int i = 0; i < groupByDates.size(); i++) {
                List<Image> photoList = groupByDates.get(i);
                // Too many groups: a group merges into the previous one when together they hold at
                // most three photos. The previous photos are prepended to keep order, and i--
                // steps back to the merged group; for example, sizes 1 and 2 become one page of 3.
                if (photoList.size() + prevCount <= 3) {
                    photoList.addAll(0, groupByDates.get(i - 1));
                    groupByDates.remove(i - 1);
                    i--;
                }
                if (groupByDates.size() == editablePageCount()) {
                    break;
                }
                prevCount = photoList.size();
            }
        }

        // Pages are written only on success; on failure mAlbumInfos stays empty for
        // sortPhotosByCount to fill.
        boolean success = groupByDates.size() == editablePageCount();
        if (success) {
            for (int i = 0; i < editablePageCount(); i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.photos = groupByDates.get(i);
                mAlbumInfos.put(i, albumInfo);
            }
        }
        return success;
    }

    private void sortPhotosByCount(Image[] photos) {
        // Three photos per page once there are at least twice as many photos as pages, otherwise
        // two. photos is indexed without bounds checks, so there must be at least one photo per
        // page, and with three per page any photos beyond that are not placed.
        int maxCountPerPage = photos.length < editablePageCount() * 2 ? 2 : 3;
        int photoInd = 0;
        // maxCountPerPage only decreases and carries over to later pages. For example, with 20
        // pages and 25 photos the limit starts at 2 and drops to 1 after the second photo of page
        // 4, so pages 0 to 4 get two photos each and pages 5 to 19 get one.
        for (int i = 0; i < editablePageCount(); i++) {
            List<Image> group = new ArrayList<>(maxCountPerPage);
            for (int j = 0; j < maxCountPerPage; j++) {
                group.add(photos[photoInd]);
                // Leave at least one photo for each remaining page
                if (i < editablePageCount() - 1 && photos.length - photoInd - 1 - (editablePageCount() - i - 1) < maxCountPerPage - 1) {
                    maxCountPerPage--;
                }
                photoInd++;
            }
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.photos = group;
            mAlbumInfos.put(i, albumInfo);
        }
    }

    /**
     * Loops over positions, which equal page numbers because keys run from 0 without gaps.
     */
    private void initPhotosInfo() {
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            initPhotoInfo(i);
        }
    }

    private void initPhotoInfo(int page) {
        // Rebuilds the page's layout from its current photos. The format is always replaced by the
        // default for the photo list, so a format chosen with setFormat is lost.
        AlbumInfo albumInfo = mAlbumInfos.valueAt(page);
        albumInfo.matrixes.clear();
        if (albumInfo.photos.size() == 0) {
            albumInfo.text = null;
        }
        albumInfo.format = AlbumFormatHelper.getDefaultStandardFormat(albumInfo.photos);
        albumInfo.posHolders.clear();
        for (int i = 0; i < albumInfo.photos.size(); i++) {
            albumInfo.posHolders.add(AlbumFormatHelper.getDefaultPosHolder(mContext, albumInfo.photos.get(i), albumInfo.format, i));
        }
    }

    /**
     * Only widens mFromDate and mToDate and skips null photos; clear() is what resets them.
     */
    private void computeDateScope() {
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo albumInfo = mAlbumInfos.valueAt(i);
            List<Image> photos = albumInfo.photos;
            if (photos != null) {
                for (Image photo : photos) {
                    if (photo != null) {
                        if (photo.dateTaken < mFromDate) {
                            mFromDate = photo.dateTaken;
                        }
                        if (photo.dateTaken > mToDate) {
                            mToDate = photo.dateTaken;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the snapshot that initFromJson reads back: one array entry per page, filters as enum
     * names, and matrices flattened to float arrays. Pages missing from the map leave null
     * entries.
     */
    private LastEditingInfos generateLastEditingInfos() {
        LastEditingInfos result = new LastEditingInfos();
        result.template = mTemplate;
        result.makingDate = mMakingDate;
        result.allPhotos = new Image[editablePageCount()][];
        result.formats = new String[editablePageCount()];
        result.filters = new String[editablePageCount()];
        result.texts = new String[editablePageCount()];
        result.allPosHolders = new PosHolder[editablePageCount()][];
        result.allMatrixes = new float[editablePageCount()][][];
        for (int i = 0; i < editablePageCount(); i++) {
            AlbumInfo md = mAlbumInfos.get(i);
            if (md != null) {
                result.allPhotos[i] = md.photos.toArray(new Image[md.photos.size()]);
                result.formats[i] = md.format;
                result.filters[i] = md.filter.name();
                result.texts[i] = md.text;
                result.allPosHolders[i] = md.posHolders.toArray(new PosHolder[md.posHolders.size()]);
                // One matrix entry per photo slot. Slots without a matrix stay null, and
                // initFromJson skips them.
                result.allMatrixes[i] = new float[md.photos.size()][];
                for (int j = 0; j < result.allMatrixes[i].length; j++) {
                    Matrix matrix = md.matrixes.get(j);
                    if (matrix != null) {
                        result.allMatrixes[i][j] = AlbumFormatHelper.matrixToFloatArray(matrix);
                    }
                }
            }
        }
        result.pdfPath = mPdfPath;
        result.pdfCoverPath = mPdfCoverPath;
        result.productId = mProductId;
        result.variantId = mVariantId;
        result.typeId = mTypeId;
        result.craftCode = mCraftCode;
        result.supplierOrderId = mSupplierOrderId;
        return result;
    }

    /**
     * Checks each photo path with IOUtil.exists and stops at the first missing file through the
     * labeled break. An album with no photos counts as all present.
     */
    public boolean allPhotosExist() {
        boolean exists = true;
        outter:
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo md = mAlbumInfos.valueAt(i);
            for (Image photo : md.photos) {
                if (!IOUtil.exists(photo.path)) {
                    exists = false;
                    break outter;
                }
            }
        }
        return exists;
    }
}
