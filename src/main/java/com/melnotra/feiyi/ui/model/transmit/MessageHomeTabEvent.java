/*
 * Event naming the home tab to switch to; targetTabIndex holds one of the TAB_INDEX constants,
 * numbered 0 to 4.
 */
package com.melnotra.feiyi.ui.model.transmit;

/**
 * 首页tab跳转标记
 */

public class MessageHomeTabEvent {
    /**
     * tab跳转的位置
     */
    public static final int TAB_INDEX_mainFragment=0;
    public static final int TAB_INDEX_photoFragment=1;
    public static final int TAB_INDEX_specialFragment=2;
    public static final int TAB_INDEX_visitFragment=3;
    public static final int TAB_INDEX_playFragment=4;


    public int targetTabIndex;//目标index

    /**
     * The index is stored as given, with no range check.
     */
    public MessageHomeTabEvent(int targetTabIndex) {
        this.targetTabIndex = targetTabIndex;
    }

}
