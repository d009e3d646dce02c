/*
 * Template record tied to a variant, with name, background, banner flag and description.
 */
package com.soltefen.samui.rest.model;

public class AlbumTemplate {
    public int id;
    public int variant_id;
    public String name;
    public String background;
    public boolean has_banner;
    public AlbumTemplateDescription description;
}
