/*
 * Wraps an array of album templates under the work_templates field.
 */
package com.soltefen.samui.rest.model;

public class AlbumTemplates {
    public AlbumTemplate[] work_templates;
}
