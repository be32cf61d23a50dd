/*
 * Maps a content item's favourite/like type string to the detail Activity class that shows it. For
 * the exhibition hall and the flash-heritage types, the item's own type string chooses between a
 * video screen and an image screen. Several favourite types share one screen: the project and
 * inheritor types open the same detail, and the training-school and heritage-visit types both open
 * the museum detail.
 */
package com.melnotra.feiyi.utils;

import com.melnotra.feiyi.ui.view.activity.AppProjectDetailActivity;
import com.melnotra.feiyi.ui.view.activity.CampaignDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ConsultationDetailActivity;
import com.melnotra.feiyi.ui.view.activity.ExhibitionDetailActivity;
import com.melnotra.feiyi.ui.view.activity.FoodDetailActivity;
import com.melnotra.feiyi.ui.view.activity.MuseumDetailActivity;
import com.melnotra.feiyi.ui.view.activity.PhotoImgDetailActivity;
import com.melnotra.feiyi.ui.view.activity.RecordingPlayerScrollSwitchActivity;
import com.melnotra.feiyi.ui.view.activity.RestaurantDetailActivity;
import com.melnotra.feiyi.ui.view.activity.VideoVisitActivity;

/**
 * 按内容的收藏/点赞类型（favourType）找到它的详情界面。
 * 打开前由调用方把该条数据作为粘性 MessageEvent 发出，各详情界面从中读取 detailId 等字段。
 */
public class TranClassUtils {

    /** 非遗精粹（项目）、非遗传人：H5 详情 */
    public static final String MODEL_PROJECT_JP = "MODEL_PROJECT_JP";
    public static final String MODEL_INHERITORS = "MODEL_INHERITORS";
    /** 非遗展厅：type 为 "1" 是视频展，其余是图片展 */
    public static final String MODEL_EXHIBITIONHALL = "MODEL_EXHIBITIONHALL";
    /** 精彩活动 */
    public static final String MODEL_ACTIVITY = "MODEL_ACTIVITY";
    /** 闪动非遗：type 为 "1" 是视频，其余是图片 */
    public static final String MODEL_INHERITORS_EXPLORE = "MODEL_INHERITORS_EXPLORE";
    /** 舌尖非遗 */
    public static final String MODEL_TONGUE_TIP = "MODEL_TONGUE_TIP";
    /** 探访传习所 */
    public static final String MODEL_TRAINING_SCHOOL = "MODEL_TRAINING_SCHOOL";
    /** 探访非遗馆 */
    public static final String MODEL_VISIT_HERITAGE = "MODEL_VISIT_HERITAGE";
    /** 非遗资讯 */
    public static final String MODEL_EXTRACT_INFORMATION = "MODEL_EXTRACT_INFORMATION";
    /** 特色餐馆（舌尖非遗详情里的餐馆） */
    public static final String MODEL_RESTAURANT = "MODEL_RESTAURANT";

    /** type 为此值表示视频 */
    private static final String TYPE_VIDEO = "1";

    /**
     * @param favourType 收藏/点赞类型，见上面的 MODEL_* 常量
     * @param type       内容自身的分类，展厅和闪动非遗用它区分视频与图片
     * @return 详情界面；未知类型返回 null
     */
    public static Class tranClassActiy(String favourType, String type) {
        // A null favourType is caught here because switching on a null String throws
        // NullPointerException.
        if (favourType == null) return null;
        // Matching is exact and case-sensitive against the constant strings; any other value,
        // including an empty string, falls through to default.
        switch (favourType) {
            case MODEL_PROJECT_JP:
            case MODEL_INHERITORS:
                return AppProjectDetailActivity.class;
            case MODEL_EXHIBITIONHALL:
                // TYPE_VIDEO.equals(type) tolerates a null type, which then counts as images:
                // ("MODEL_EXHIBITIONHALL", "1") gives VideoVisitActivity, and
                // ("MODEL_EXHIBITIONHALL", null) or "2" gives ExhibitionDetailActivity.
                return TYPE_VIDEO.equals(type) ? VideoVisitActivity.class : ExhibitionDetailActivity.class;
            case MODEL_ACTIVITY:
                return CampaignDetailActivity.class;
            case MODEL_INHERITORS_EXPLORE:
                // Same rule as the exhibition hall: only the exact string "1" selects the
                // scrolling recording player, and any other value, null included, opens the photo
                // detail.
                return TYPE_VIDEO.equals(type) ? RecordingPlayerScrollSwitchActivity.class : PhotoImgDetailActivity.class;
            case MODEL_TONGUE_TIP:
                return FoodDetailActivity.class;
            case MODEL_TRAINING_SCHOOL:
            case MODEL_VISIT_HERITAGE:
                return MuseumDetailActivity.class;
            case MODEL_EXTRACT_INFORMATION:
                return ConsultationDetailActivity.class;
            case MODEL_RESTAURANT:
                return RestaurantDetailActivity.class;
            // An unknown favourType and a null one both end with a null class, so callers check
            // before navigating.
            default:
                return null;
        }
    }
}
