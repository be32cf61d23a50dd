// Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK). No platform app is reachable here:
// share() keeps what it was given, but the subject, as the last share (ShareAction.getLastShare(),
// for tests) and tells the listener onStart and onResult. open() shows the share board as a list
// dialog; picking a platform calls the board callback (or, without one, shares on that platform).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private static ShareAction lastShare;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private BaseMediaObject media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The last ShareAction whose share() ran, or null. */
    public static synchronized ShareAction getLastShare() {
        return lastShare;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms == null ? new SHARE_MEDIA[0] : platforms.clone();
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** Nothing reads the subject, so it is not kept. */
    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    /** Shares on the platform set: recorded as the last share, then onStart and onResult. */
    public void share() {
        synchronized (ShareAction.class) {
            lastShare = this;
        }
        if (callback == null) return;
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no platform set"));
            return;
        }
        // onResult always follows onStart at once, and onCancel is never called, since no platform
        // app is opened where the user could cancel.
        callback.onStart(platform);
        callback.onResult(platform);
    }

    /** Shows the share board with the display list. */
    public void open() {
        close();
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) names[i] = showWord(displayList[i]);
        board = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    SHARE_MEDIA picked = displayList[which];
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(picked, names[which]), picked);
                    } else {
                        setPlatform(picked).share();
                    }
                })
                .create();
        board.show();
    }

    /** Closes the share board if it is showing. */
    public void close() {
        if (board != null && board.isShowing()) board.dismiss();
        board = null;
    }

    private static String showWord(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            default:
                return platform.name();
        }
    }
}
