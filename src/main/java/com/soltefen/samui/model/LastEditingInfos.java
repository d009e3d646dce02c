/*
 * Plain holder for an editing session: type, product and variant ids, order and craft codes, PDF
 * paths, two-dimensional photo and position arrays, texts, filters, matrices and template.
 */
package com.soltefen.samui.model;

import com.soltefen.samui.rest.model.AlbumTemplate;

public class LastEditingInfos {
    public int typeId;
    public int productId;
    public int variantId;

    public String supplierOrderId;
    public String craftCode;
    public String pdfPath;
    public String pdfCoverPath;

    public Image[][] allPhotos;
    public String[] texts;
    public String[] filters;
    public float [][][] allMatrixes;
    public PosHolder[][] allPosHolders;
    public String[] formats;
    public String makingDate;

    public AlbumTemplate template;
}
