/*
 * Builds GPU image filters from a fixed set of named presets and returns each as a single
 * GPUImageFilter ready for a GPUImage pipeline. The public getter passes the requested FILTER
 * value to a private switch, which calls one builder per preset. Each builder creates a new
 * GPUImageFilterGroup and adds steps in order: tone curves loaded from raw resources, grayscale or
 * saturation passes, and blend passes that mix the image with a drawable bitmap. The group runs
 * its filters in the order they were added, each one's output feeding the next, so the order of
 * addFilter calls is part of each look. Nothing is cached; every call opens its resource streams
 * and decodes its bitmaps again.
 */
package com.soltefen.samui.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.soltefen.samui.R;

import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Filter model.
 */
public class ImageFilterModel {
    /**
     * Presets that callers may request. Normal has no case in the dispatcher and so yields the
     * plain pass-through filter; every other constant has exactly one builder.
     */
    public enum FILTER {
        Normal,
        moon, mulberry, perpetua, amaro, rise, x_pro, drift,
        willow, nostalgia, brannan, dreamy, inkwell,
        nashville, lomo, glacler, latent, sutro, toaster, sunset,
        f1977, kelvin, reven,
    }

    /**
     * Public entry point. The context is used only to reach app resources, and each call returns a
     * new filter tree that the caller owns. GL setup of the shaders happens later, in whatever
     * renders the filter.
     */
    public static GPUImageFilter getGPUImageFilter(Context context, FILTER filter) {
        return createGPUImageFilter(context, filter);
    }

    /**
     * Maps a preset to its builder. To add a preset, add the enum constant, a builder and a case
     * here; a constant without a case silently falls back to the pass-through filter.
     */
    private static GPUImageFilter createGPUImageFilter(Context context, FILTER filter) {
        // A null filter throws NullPointerException here, because Java switches on an enum by
        // calling ordinal().
        switch (filter) {
            case moon: return createGPUImageFilter_MOON(context);
            case mulberry: return createGPUImageFilter_MULBERRY(context);
            case perpetua: return createGPUImageFilter_PERPETUA(context);
            case amaro: return createGPUImageFilter_AMARO(context);
            case rise: return createGPUImageFilter_RISE(context);
            case x_pro: return createGPUImageFilter_XPRO(context);
            case drift: return createGPUImageFilter_DRIFT(context);
            case willow: return createGPUImageFilter_WILLOW(context);
            case nostalgia: return createGPUImageFilter_NOSTALGIA(context);
            case brannan: return createGPUImageFilter_BRANNAN(context);
            case dreamy: return createGPUImageFilter_DREAMY(context);
            case inkwell: return createGPUImageFilter_INKWELL(context);
            case nashville: return createGPUImageFilter_NASHVILLE(context);
            case lomo: return createGPUImageFilter_LOMO(context);
            case glacler: return createGPUImageFilter_GLACLER(context);
            case latent: return createGPUImageFilter_LATENT(context);
            case sutro: return createGPUImageFilter_SUTRO(context);
            case toaster: return createGPUImageFilter_TOASTER(context);
            case sunset: return createGPUImageFilter_SUNSET(context);
            case f1977: return createGPUImageFilter_1977(context);
            case kelvin: return createGPUImageFilter_KELVIN(context);
            case reven: return createGPUImageFilter_REVEN(context);
        }

        // Reached only for Normal. The base GPUImageFilter draws the input unchanged.
        return new GPUImageFilter();
    }

    /**
     * Three tone curves applied one after another, then a screen blend with the moon_4 bitmap.
     */
    private static GPUImageFilter createGPUImageFilter_MOON(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter1 = new GPUImageToneCurveFilter();
        toneCurveFilter1.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.moon_1));
        group.addFilter(toneCurveFilter1);

        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.moon_2));
        group.addFilter(toneCurveFilter2);

        GPUImageToneCurveFilter toneCurveFilter3 = new GPUImageToneCurveFilter();
        toneCurveFilter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.moon_3));
        group.addFilter(toneCurveFilter3);

        // Screen only ever brightens: each channel becomes 1 - (1 - image) * (1 - overlay). For an
        // image value of 0.4 and an overlay of 0.5 the result is 1 - 0.6 * 0.5 = 0.7. The overlay
        // is sampled with the image's texture coordinates, so it is stretched to the image frame.
        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.moon_4));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * Tone curves only, three in sequence. Each later curve acts on the output of the earlier
     * ones, so swapping their order changes the result.
     */
    private static GPUImageFilter createGPUImageFilter_MULBERRY(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter1 = new GPUImageToneCurveFilter();
        toneCurveFilter1.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.mulberry_1));
        group.addFilter(toneCurveFilter1);

        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.mulberry_2));
        group.addFilter(toneCurveFilter2);

        GPUImageToneCurveFilter toneCurveFilter3 = new GPUImageToneCurveFilter();
        toneCurveFilter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.mulberry_3));
        group.addFilter(toneCurveFilter3);
        return group;
    }

    /**
     * Soft-light blend with perpetua_1, then a multiply blend, then a final tone curve that
     * reshapes the combined result.
     */
    private static GPUImageFilter createGPUImageFilter_PERPETUA(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageSoftLightBlendFilter softLightBlendFilter = new GPUImageSoftLightBlendFilter();
        softLightBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.perpetua_1));
        group.addFilter(softLightBlendFilter);

        GPUImageMultiplyBlendFilter multiplyBlend2 = new GPUImageMultiplyBlendFilter();
        // This multiply overlay is the same amaro_2 drawable that the AMARO builder uses.
        multiplyBlend2.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.amaro_2));
        group.addFilter(multiplyBlend2);

        // Only one tone curve is built here; the variable name suffix 2 does not mean an earlier
        // curve exists in this group.
        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.perpetua_3));
        group.addFilter(toneCurveFilter2);
        return group;
    }

    /**
     * One tone curve, then a multiply blend with amaro_2.
     */
    private static GPUImageFilter createGPUImageFilter_AMARO(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.amaro_1));
        group.addFilter(toneCurveFilter);

        // For opaque pixels, multiply only darkens: an image value of 0.4 under an overlay of 0.5
        // gives 0.2, and a white overlay leaves the pixel unchanged.
        GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
        multiplyBlend.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.amaro_2));
        group.addFilter(multiplyBlend);
        return group;
    }

    /**
     * The multiply with rise_1 runs before the curve, so the curve reshapes the already darkened
     * pixels rather than the original ones.
     */
    private static GPUImageFilter createGPUImageFilter_RISE(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
        multiplyBlend.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.rise_1));
        group.addFilter(multiplyBlend);

        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.rise_2));
        group.addFilter(toneCurveFilter);

        return group;
    }

    /**
     * One tone curve, then a screen blend. The screen overlay is the lomo_5 drawable, also used as
     * a multiply overlay by the LOMO and REVEN builders.
     */
    private static GPUImageFilter createGPUImageFilter_XPRO(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.xpro_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screen = new GPUImageScreenBlendFilter();
        screen.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lomo_5));
        group.addFilter(screen);
        return group;
    }

    /**
     * Four tone curves in sequence, then a multiply blend with drift_5. This makes it the longest
     * chain of curves among the builders.
     */
    private static GPUImageFilter createGPUImageFilter_DRIFT(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter1 = new GPUImageToneCurveFilter();
        toneCurveFilter1.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.drift_1));
        group.addFilter(toneCurveFilter1);

        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.drift_2));
        group.addFilter(toneCurveFilter2);

        GPUImageToneCurveFilter toneCurveFilter3 = new GPUImageToneCurveFilter();
        toneCurveFilter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.drift_3));
        group.addFilter(toneCurveFilter3);

        GPUImageToneCurveFilter toneCurveFilter4 = new GPUImageToneCurveFilter();
        toneCurveFilter4.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.drift_4));
        group.addFilter(toneCurveFilter4);

        GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
        multiplyBlend.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.drift_5));
        group.addFilter(multiplyBlend);
        return group;
    }

    /**
     * Grayscale runs first, so the curve receives equal red, green and blue values. Any color in
     * the output can come only from differences between the curve file's per-channel curves.
     */
    private static GPUImageFilter createGPUImageFilter_WILLOW(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        group.addFilter(grayscaleFilter);

        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.willow_2));
        group.addFilter(toneCurveFilter);
        return group;
    }

    /**
     * One tone curve, then a normal blend with nostalgia_2.
     */
    private static GPUImageFilter createGPUImageFilter_NOSTALGIA(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.nostalgia_1));
        group.addFilter(toneCurveFilter);

        // A normal blend lays the overlay over the image by its alpha. Where the overlay is fully
        // transparent the curved image shows through, and where it is opaque the overlay replaces
        // it.
        GPUImageNormalBlendFilter normal = new GPUImageNormalBlendFilter();
        normal.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nostalgia_2));
        group.addFilter(normal);
        return group;
    }

    /**
     * One tone curve, then a screen blend with brannan_2, which can only lighten the curved image.
     */
    private static GPUImageFilter createGPUImageFilter_BRANNAN(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.brannan_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannan_2));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * A single tone curve, still wrapped in a group, so every preset returns the same kind of
     * object.
     */
    private static GPUImageFilter createGPUImageFilter_DREAMY(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.dreamy_1));
        group.addFilter(toneCurveFilter);
        return group;
    }

    /**
     * Same shape as WILLOW: grayscale first, then the curve from the inkweel_2 raw resource.
     */
    private static GPUImageFilter createGPUImageFilter_INKWELL(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        group.addFilter(grayscaleFilter);

        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.inkweel_2));
        group.addFilter(toneCurveFilter);
        return group;
    }

    /**
     * One tone curve, then a screen blend with nashville_2.
     */
    private static GPUImageFilter createGPUImageFilter_NASHVILLE(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.nashville_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nashville_2));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * A curve, a saturation cut, two more curves, then a multiply with lomo_5. The saturation step
     * sits between curves, so the later curves see the muted colors.
     */
    private static GPUImageFilter createGPUImageFilter_LOMO(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter1 = new GPUImageToneCurveFilter();
        toneCurveFilter1.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.lomo_1));
        group.addFilter(toneCurveFilter1);

        // The saturation filter mixes from the pixel's luminance toward its color by this factor,
        // where 1 keeps the color and 0 removes it. With luminance 0.5 and a red channel of 1.0,
        // red becomes 0.5 + 0.7 * (1.0 - 0.5) = 0.85.
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(0.7f);
        group.addFilter(saturationFilter);

        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.lomo_3));
        group.addFilter(toneCurveFilter2);

        GPUImageToneCurveFilter toneCurveFilter3 = new GPUImageToneCurveFilter();
        toneCurveFilter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.lomo_4));
        group.addFilter(toneCurveFilter3);

        GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
        multiplyBlend.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lomo_5));
        group.addFilter(multiplyBlend);
        return group;
    }

    /**
     * One tone curve from the glacier_1 raw resource, then a screen blend with glacier_2.
     */
    private static GPUImageFilter createGPUImageFilter_GLACLER(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.glacier_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.glacier_2));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * Same structure and same nostalgia_2 overlay as NOSTALGIA. Only the tone curve (latent_1)
     * differs, so the two presets differ only before the blend.
     */
    private static GPUImageFilter createGPUImageFilter_LATENT(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.latent_1));
        group.addFilter(toneCurveFilter);

        GPUImageNormalBlendFilter normal = new GPUImageNormalBlendFilter();
        normal.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nostalgia_2));
        group.addFilter(normal);
        return group;
    }

    /**
     * The darken blend runs first, keeping the smaller of image and overlay per channel. An image
     * value of 0.6 against an overlay of 0.3 gives 0.3, and the curve then acts on that result.
     */
    private static GPUImageFilter createGPUImageFilter_SUTRO(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageDarkenBlendFilter darken = new GPUImageDarkenBlendFilter();
        darken.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sutro_1));
        group.addFilter(darken);

        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.sutro_2));
        group.addFilter(toneCurveFilter);
        return group;
    }

    /**
     * One tone curve, then a screen blend with toaster_2.
     */
    private static GPUImageFilter createGPUImageFilter_TOASTER(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.toaster_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_2));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * Tone curves only: three files applied in sequence with no blend step.
     */
    private static GPUImageFilter createGPUImageFilter_SUNSET(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter1 = new GPUImageToneCurveFilter();
        toneCurveFilter1.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.sunset_1));
        group.addFilter(toneCurveFilter1);

        GPUImageToneCurveFilter toneCurveFilter2 = new GPUImageToneCurveFilter();
        toneCurveFilter2.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.sunset_2));
        group.addFilter(toneCurveFilter2);

        GPUImageToneCurveFilter toneCurveFilter3 = new GPUImageToneCurveFilter();
        toneCurveFilter3.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.sunset_3));
        group.addFilter(toneCurveFilter3);
        return group;
    }

    /**
     * One tone curve, then a screen blend with the drawable named f_1997_2, while the curve comes
     * from f_1977_1.
     */
    private static GPUImageFilter createGPUImageFilter_1977(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.f_1977_1));
        group.addFilter(toneCurveFilter);

        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
        screenBlendFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.f_1997_2));
        group.addFilter(screenBlendFilter);
        return group;
    }

    /**
     * A single tone curve in a group, like DREAMY.
     */
    private static GPUImageFilter createGPUImageFilter_KELVIN(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.kelvin_1));
        group.addFilter(toneCurveFilter);
        return group;
    }

    /**
     * A tone curve, then grayscale, then a multiply with lomo_5.
     */
    private static GPUImageFilter createGPUImageFilter_REVEN(Context context) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(context.getResources().openRawResource(R.raw.reven_1));
        group.addFilter(toneCurveFilter);

        // Grayscale after the curve discards the hue the curve gave. The curve still changes
        // brightness, because the grayscale value is computed from the curved channels.
        GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
        group.addFilter(grayscaleFilter);

        // The multiply follows grayscale, so any color in the final image comes from the lomo_5
        // overlay.
        GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
        multiplyBlend.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lomo_5));
        group.addFilter(multiplyBlend);
        return group;
    }
}
