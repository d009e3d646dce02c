/*
 * Nests one Feedback under a feedback field, built from the given content string.
 */
package com.soltefen.samui.rest.model;

public class Feedbacks {

    public Feedback feedback;

    public Feedbacks(String content) {
        this.feedback = new Feedback(content);
    }
}
