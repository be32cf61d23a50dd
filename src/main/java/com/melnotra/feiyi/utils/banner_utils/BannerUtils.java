/*
 * Configures a youth Banner carousel and fills it with image URL strings built from app models.
 * initBanner installs GlideImageLoader, the indicator and autoplay timing. setBanner and
 * setSpecialDetailItemBeanList each turn every element of their list into one string, using "" for
 * null elements, and then call setImages(...).start(). GlideImageLoader then loads every page
 * through GlideBaseUtils.
 */
package com.melnotra.feiyi.utils.banner_utils;

import android.content.Context;
import android.widget.ImageView;

import com.melnotra.feiyi.ui.model.ImageModel;
import com.melnotra.feiyi.ui.model.SpecialDetailItemBean;
import com.melnotra.feiyi.utils.GlideBaseUtils;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：initBanner 设置样式，setBanner / setSpecialDetailItemBeanList 放入图片并开始播放。
 * 点击位置与传入列表的下标一一对应（空地址的项也保留位置）。
 */
public class BannerUtils {

    /** 自动播放的间隔，单位 ms */
    public static final int DELAY_TIME = 3000;

    /**
     * 圆点指示器，居中
     */
    public static void initBanner(Banner banner, boolean isAutoPlay) {
        // This overload only fixes the indicator style to BannerConfig.CIRCLE_INDICATOR; all other
        // settings come from the three-argument version.
        initBanner(banner, isAutoPlay, BannerConfig.CIRCLE_INDICATOR);
    }

    /**
     * @param bannerStyle 指示器样式，BannerConfig 的常量，例如 2 为数字指示器（1/5）
     */
    public static void initBanner(Banner banner, boolean isAutoPlay, int bannerStyle) {
        if (banner == null) return;
        // Every page later loads through GlideImageLoader. The indicator is centred, and when
        // autoplay is on the pages advance every DELAY_TIME ms.
        banner.setBannerStyle(bannerStyle)
                .setImageLoader(new GlideImageLoader())
                .isAutoPlay(isAutoPlay)
                .setDelayTime(DELAY_TIME)
                .setIndicatorGravity(BannerConfig.CENTER);
    }

    /**
     * 图片取 imgUrl，没有时取 imgPath
     */
    public static void setBanner(Banner banner, List<ImageModel> models) {
        if (banner == null) return;
        List<String> urls = new ArrayList<>();
        if (models != null) {
            for (ImageModel model : models) {
                if (model == null) {
                    // A null model adds "" rather than being skipped, so the loader is asked to
                    // show an empty path for that page.
                    urls.add("");
                } else {
                    // When imgUrl fails QXCommonUtil.isRequestStr, imgPath is used instead after
                    // passing through QXCommonUtil.setAttributeText.
                    urls.add(QXCommonUtil.isRequestStr(model.imgUrl) ? model.imgUrl : QXCommonUtil.setAttributeText(model.imgPath));
                }
            }
        }
        // A null or empty models list still reaches this call, so the banner starts with zero
        // images.
        banner.setImages(urls).start();
    }

    /**
     * 专题轮播，图片取 fixThumbImg
     */
    public static void setSpecialDetailItemBeanList(Banner banner, List<SpecialDetailItemBean> beans) {
        if (banner == null) return;
        List<String> urls = new ArrayList<>();
        if (beans != null) {
            for (SpecialDetailItemBean bean : beans) {
                // Unlike setBanner, there is no second field to fall back on; a null bean becomes
                // "".
                urls.add(bean == null ? "" : QXCommonUtil.setAttributeText(bean.getFixThumbImg()));
            }
        }
        banner.setImages(urls).start();
    }

    /**
     * 用 Glide 加载轮播图片
     */
    private static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is one of the strings built by the set methods; context and imageView are
            // supplied by the banner for each page.
            GlideBaseUtils.glideBaseNormal(context, path, imageView);
        }
    }
}
