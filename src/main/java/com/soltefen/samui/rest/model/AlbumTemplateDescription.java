/*
 * Text fields of a template: front, back, left, right, template and title strings.
 */
package com.soltefen.samui.rest.model;

public class AlbumTemplateDescription {
    public String front;
    public String back;
    public String left;
    public String right;
    public String template;
    public String title;
}
