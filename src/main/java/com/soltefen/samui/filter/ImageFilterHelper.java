/*
 * Runs a bitmap through a GPUImage filter looked up in ImageFilterModel and returns the filtered
 * bitmap, or returns the input bitmap when filtering is not asked for.
 */
package com.soltefen.samui.filter;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ImageFilterHelper {

    public static Bitmap filterImage(Context context,Bitmap bmp, ImageFilterModel.FILTER filter){
        // A null filter and Normal both skip the GPU work and hand back the same bitmap instance.
        if (filter!=null&&filter!= ImageFilterModel.FILTER.Normal){
            // A new GPUImage is built on every call; nothing is cached between calls.
            GPUImage gpuImage = new GPUImage(context);
            GPUImageFilter gpuImageFilter = ImageFilterModel.getGPUImageFilter(context,filter);
            gpuImage.setFilter(gpuImageFilter);
            Bitmap filterBmp = null;
            try {
                 filterBmp = gpuImage.getBitmapWithFilterApplied(bmp);
            }catch (Exception e){
                // on failure the result stays null
            }
            return filterBmp;
        }
        return bmp;
    }
}
