/*
 * Holds shared tab lookup tables as parallel arrays of codes and display titles.
 */
package com.melnotra.feiyi.ui.model;

public class TabModel {

    /*
     *
     * MODEL_PROJECT_JP 代表：非遗精粹
     * MODEL_EXHIBITIONHALL 代表:非遗展厅
     * MODEL_ACTIVITY 代表:精彩活动
     * MODEL_INHERITORS_EXPLORE 代表:闪动非遗
     * MODEL_TONGUE_TIP 代表:舌尖非遗
     * MODEL_TRAINING_SCHOOL 代表:探访传习所
     *
     */

    public static String[] titles_project = {"全部", "民间文学", "传统音乐", "传统舞蹈", "传统戏剧", "传统美术", "传统技艺", "传统医学", "传统体育、游艺与杂技", "民俗", "曲艺"};
    /**
     * Paired by index with titles_project: both hold 11 entries, so index 0 maps "QB" to "全部".
     * Inserting a code without its title shifts every later pairing.
     */
    public static String[] types_project = {"QB", "MJWX", "CTYY", "CTWD", "CTXJ", "CTMS", "CTJY", "CTYX", "CTTY", "MS", "QY"};
    /**
     * Codes repeat at indexes 0 and 1 and at 7 and 8, so a lookup by code finds only the first
     * match.
     */
    public static String[] types_collection = {"MODEL_PROJECT_JP", "MODEL_PROJECT_JP", "MODEL_EXHIBITIONHALL", "MODEL_ACTIVITY", "MODEL_INHERITORS_EXPLORE", "MODEL_TONGUE_TIP", "MODEL_TRAINING_SCHOOL", "MODEL_VISIT_HERITAGE", "MODEL_VISIT_HERITAGE"};
    public static String[] titles_collection = {"非遗精粹", "非遗传人", "非遗展厅", "精彩活动", "闪动非遗", "舌尖非遗", "探访传习所", "探访非遗馆", "非遗资讯"};

    class Tab {
        private String type;
        private String title;
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
