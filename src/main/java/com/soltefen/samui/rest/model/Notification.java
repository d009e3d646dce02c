/*
 * Notification record: ids, message, type, uri, long timestamps plus a created_at string, status,
 * show flag, subject and Custom payload.
 */
package com.soltefen.samui.rest.model;

public class Notification {
    public long id;
    public long user_id;
    public String message;
    public String type;
    public String uri;
    public long created_at_in_ts;
    public long updated_at_in_ts;
    public int status;
    public String created_at;
    public boolean show;
    public String subject;
    public Custom custom;
}
