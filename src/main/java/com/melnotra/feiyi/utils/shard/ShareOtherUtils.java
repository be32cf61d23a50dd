/*
 * Builds third-party share actions with the UMeng social SDK. shareTool returns a share board
 * offering WeChat, WeChat Moments, QQ and Qzone; picking a platform calls shareInfo, which strips
 * HTML from the content, cuts it to 130 characters, and shares either a web link card or, for
 * Sina, an image with the text and URL. CustomShareListener turns results and errors into short
 * messages through QXCommonUtil.showShort.
 */
package com.melnotra.feiyi.utils.shard;

import android.app.Activity;
import android.text.TextUtils;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * 分享第三方 工具类
 */
public class ShareOtherUtils {

    //去除html代码
    private static String NoHtml(String Htmlstr) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(Htmlstr)) {
            return "";
        }
        // The non-greedy pattern removes each tag on its own, so "<p>Hi&nbsp;there</p>" becomes
        // "Hi there" once the &nbsp; replacement below has run.
        String htmltext = Htmlstr;
        //过滤html标签
        htmltext = htmltext.replaceAll("\\<.*?>", "");
        htmltext = htmltext.replaceAll("&nbsp;", " ");
        return htmltext;
    }

    /**
     * The click callback captures the given url, title, content, picture and activity, so each
     * platform picked from this board shares the same item.
     */
    public static ShareAction shareTool(final Activity activity, final String url, final String title, final String content, final String pic_url) {
        return new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback((SnsPlatform snsPlatform, SHARE_MEDIA share_media) ->
                        shareInfo(share_media, url, title, content, pic_url, activity));
    }

    private static void shareInfo(SHARE_MEDIA platform,
                                  String url, String title, String content, String pic_url, Activity activity) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        String msg = NoHtml(content);
        // For example, a 200-character description is cut to its first 130 characters before
        // QXCommonUtil.setAttributeText runs.
        if (QXCommonUtil.isRequestStr(msg) && msg.length() > 130) {
            msg = msg.substring(0, 130);
        }
        web.setDescription(QXCommonUtil.setAttributeText(msg));
        // Every platform other than Sina gets a link card whose thumbnail is pic_url, or the app
        // logo when QXCommonUtil.isRequestStr rejects pic_url.
        if (!platform.equals(SHARE_MEDIA.SINA)) {
            if (QXCommonUtil.isRequestStr(pic_url)) {
                UMImage image = new UMImage(activity, pic_url);
                web.setThumb(image);
            } else {
                UMImage image = new UMImage(activity, R.mipmap.app_logo);
                web.setThumb(image);
            }

            new ShareAction(activity).withMedia(web)
                    .setPlatform(platform).setCallback(new CustomShareListener(activity)).share();
        } else {
            // For Sina the image itself is shared, taken from pic_url or the app logo, with the
            // logo as its thumbnail and the trimmed text followed directly by the URL as the post
            // text.
            UMImage image;
            if (!QXCommonUtil.isRequestStr(pic_url)) {
                image = new UMImage(QXApplication.getContext(), R.mipmap.app_logo);
            } else {
                image = new UMImage(QXApplication.getContext(), pic_url);

            }
            UMImage thumb = new UMImage(activity, R.mipmap.app_logo);
            image.setThumb(thumb);
            image.setTitle(title);
            new ShareAction(activity).withMedia(image).withText(msg + url)
                    .withSubject(title).setPlatform(platform).setCallback(new CustomShareListener(activity)).share();
        }
    }


    private static class CustomShareListener implements UMShareListener {
        private CustomShareListener(Activity activity) {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matched by enum name, so a WeChat favourite gets the collection message instead of
            // the share-success one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                QXCommonUtil.showShort(R.string.collection_sucess);
            } else {
                // The listed platforms get no success message; every other platform shows
                // shard_sucess.
                if( platform!=SHARE_MEDIA.MORE &&platform!=SHARE_MEDIA.SMS&&platform != SHARE_MEDIA.EMAIL
                        &&platform != SHARE_MEDIA.FLICKR&&platform != SHARE_MEDIA.FOURSQUARE
                        &&platform != SHARE_MEDIA.TUMBLR&&platform != SHARE_MEDIA.POCKET
                        &&platform != SHARE_MEDIA.PINTEREST &&platform != SHARE_MEDIA.INSTAGRAM
                        &&platform != SHARE_MEDIA.YNOTE &&platform!= SHARE_MEDIA.EVERNOTE)
                QXCommonUtil.showShort(R.string.shard_sucess);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same platforms are left out of the error message, so a failure on one of them
            // shows nothing.
            if( platform!=SHARE_MEDIA.MORE &&platform!=SHARE_MEDIA.SMS&&platform != SHARE_MEDIA.EMAIL
                    &&platform != SHARE_MEDIA.FLICKR&&platform != SHARE_MEDIA.FOURSQUARE
                    &&platform != SHARE_MEDIA.TUMBLR&&platform != SHARE_MEDIA.POCKET
                    &&platform != SHARE_MEDIA.PINTEREST &&platform != SHARE_MEDIA.INSTAGRAM
                    &&platform != SHARE_MEDIA.YNOTE &&platform!= SHARE_MEDIA.EVERNOTE)
                QXCommonUtil.showShort(R.string.shard_error);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }
}
