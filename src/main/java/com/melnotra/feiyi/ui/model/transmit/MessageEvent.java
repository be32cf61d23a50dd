/*
 * Carries either a text message or an int id; the unused field keeps its default.
 */
package com.melnotra.feiyi.ui.model.transmit;

public class MessageEvent {

    public String msg;//消息字符串

    public int id;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public MessageEvent(int id) {
        this.id = id;
    }
}
