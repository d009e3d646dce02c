/*
 * One chat record: ids, reply target, creation time string and content entries.
 */
package com.soltefen.samui.rest.model;

public class ChatHistory {
    public long id;
    public String reply_to;
    public long user_id;
    public String created_at;
    public Content[] content;
}
