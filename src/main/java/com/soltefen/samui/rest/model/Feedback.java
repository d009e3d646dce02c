/*
 * Single feedback message holding its text content, set through the constructor.
 */
package com.soltefen.samui.rest.model;

public class Feedback {

    public String content;

    public Feedback(String content) {
        this.content = content;
    }
}
