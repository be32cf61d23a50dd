package com.melnotra.feiyi.ui.model;

// MJWX:民间文学
// CTYY:传统音乐
// CTWD:传统舞蹈
// CTXJ:传统戏剧
// CTMS:传统美术
// CTJY:传统技艺
// CTYX:传统医学
// CTTY:传统体育、游艺与杂技
// MS:民俗
// QY:曲艺
// QB：全部
public class Tab {
    /**
     * One of the type codes listed above; the matching title comes from TabModel.
     */
    public String type;
    public String title;
    /**
     * Selection state, kept on the tab itself.
     */
    public boolean isSelect;
}
