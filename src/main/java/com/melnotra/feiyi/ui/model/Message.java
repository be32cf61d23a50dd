/*
 * Message list row with a title, an id, status text and a read flag.
 */
package com.melnotra.feiyi.ui.model;

public class Message {
    public String title;
    public String detailId;
    public String status;
    public boolean statusBool;//已读为 true  未读为false
}
