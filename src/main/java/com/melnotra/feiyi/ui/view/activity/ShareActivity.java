/*
 * Shows a share card holding a cached QR code and lets the user share that card or save it to the
 * photo album. initData loads the QR image from a URL kept in the app's preferences cache. Sharing
 * and saving both capture the card's root view as a bitmap on first use and reuse it afterwards.
 * Sharing goes through a Umeng ShareAction to the chosen WeChat or QQ target, and onActivityResult
 * forwards results to UMShareAPI so the share SDK receives the replies from those apps.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.BitMapUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 分享
 */
@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity {


    @ViewInject(R.id.mShareContentRootView)
    ConstraintLayout mShareContentRootView;
    @ViewInject(R.id.mQrCodeImageView)
    ImageView mQrCodeImageView;
    private Bitmap bitmap;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        //获取缓存中的二维码
        String qrCode = SPAppUtil.getAppCache().getSPString(QXApplication.getContext(), SPUtil.QR_CODE_URL_SHARE, null);
        // With no cached QR code URL, the image view keeps whatever the layout gives it.
        if (TextUtils.isEmpty(qrCode)) return;
        Glide.with(this).load(qrCode).into(mQrCodeImageView);
    }

    @Override
    protected void setEvent() {
    }


    @Event(value = {R.id.mBackImageButton, R.id.mSave2LocalTextView, R.id.mShare2WxTextView,
            R.id.mShare2WxAreaTextView, R.id.mShare2QqTextView, R.id.mShare2QqAreaTextView})
    private void viewOnClick(View v) {
        // Each share button calls share2WxArea with its own SHARE_MEDIA target, so one method
        // serves all four platforms.
        switch (v.getId()) {
            //返回
            case R.id.mBackImageButton:
                finish();
                break;
            //保存到本地
            case R.id.mSave2LocalTextView:
                saveShareInfo2Local();
                break;
            //朋友圈
            case R.id.mShare2WxAreaTextView:
                share2WxArea(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            //微信好友
            case R.id.mShare2WxTextView:
                share2WxArea(SHARE_MEDIA.WEIXIN);
                break;
            //QQ好友
            case R.id.mShare2QqTextView:
                share2WxArea(SHARE_MEDIA.QQ);
                break;
            //QQ空间
            case R.id.mShare2QqAreaTextView:
                share2WxArea(SHARE_MEDIA.QZONE);
                break;
        }
    }


    /**
     * 分享到指定平台
     */
    private void share2WxArea( SHARE_MEDIA share) {
        //先生成Bitmap
        if (bitmap == null)
            bitmap = createBitmap(mShareContentRootView);
        //创建image
        UMImage umImage = new UMImage(this, bitmap);
        // The full bitmap is the shared image, and a compressed copy made by
        // BitMapUtil.ImageCompress is its thumbnail. The accompanying text is the app name.
        umImage.setThumb(new UMImage(this, BitMapUtil.ImageCompress(bitmap)));
        //分享
        new ShareAction(this)
                .setPlatform(share)
                .withText(getString(R.string.app_name))
                .withMedia(umImage)
                .share();
    }

    /**
     * 保存分享内容
     */
    private void saveShareInfo2Local() {
        // The first share or save captures the card and keeps it in bitmap. Later shares and saves
        // reuse that snapshot even if the view has changed since, for example after the QR code
        // finishes loading.
        if (bitmap == null)
            bitmap = createBitmap(mShareContentRootView);
        saveBitmap2Local(bitmap);
    }

    /**
     * Captures what the view currently draws by building its drawing cache and returning that
     * cache bitmap, so the view needs to be laid out on screen, as it is when the click handlers
     * run.
     */
    private Bitmap createBitmap(View v) {
        v.buildDrawingCache();
        return v.getDrawingCache();
    }


    /**
     * 保存Bitmap到本地
     *
     * @param bmp
     */
    private void saveBitmap2Local(Bitmap bmp) {
        //相册目录
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        //时间
        Date date = new Date(System.currentTimeMillis());
        // The file name is the current local time as a 14-digit yyyyMMddHHmmss stamp plus ".JPEG",
        // placed in the public DCIM folder. Two saves within the same second get the same name,
        // and the second overwrites the first.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = format.format(date);
        File file = new File(path, fileName + ".JPEG");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting. The finally block closes the stream
                // even when compress throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            //更新图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Sending the media scanner broadcast with the file's URI makes the new image appear
            // in the gallery.
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            this.sendBroadcast(intent);
            Toast.makeText(this, "已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception, from opening the file or from writing it, ends with the save-failed
            // toast, and no scan broadcast is sent.
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
