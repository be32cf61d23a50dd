/*
 * Audio track record of four strings: name, URL, id and time.
 */
package com.melnotra.feiyi.ui.model;

public class Music{
    public String audioName;
    public String audioUrl;
    public String audioId;
    public String audioTime;
}
