/*
 * Lets the user write text, pick up to six images or one video, and publish them as a post. The
 * add tile on the adapter calls onAddLocalMedia, which asks for a media type once and then opens
 * the PictureSelector gallery, whose result replaces the adapter's list. The release button checks
 * the text and media, then calls submit, which posts the text first. On success it starts
 * submitFiles, which sends a video through OssUtil or images through AppHtlmUtils with a progress
 * bar. The isLoading flag is shared by every step and blocks a second submit until an upload path
 * ends.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.recycler.RecyclerSpace;
import com.cocosw.bottomsheet.BottomSheet;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.config.ApplicationConfig;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.adapter.MyLocalMediaAdapter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideEngine;
import com.melnotra.feiyi.utils.OssUtil;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.imgs.ImageFileCompressEngine;
import com.melnotra.feiyi.utils.imgs.ImageFileCropEngine;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDeniedListener;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDescriptionListener;
import com.melnotra.feiyi.utils.imgs.MeSandboxFileEngine;
import com.melnotra.feiyi.utils.imgs.MyLocalMediaUtil;
import com.melnotra.feiyi.utils.network.AppHttpKey;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.network.ShapeLoadingBar;
import com.melnotra.feiyi.utils.xnetwork.AppHtlmUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recording_poto)
public class RecordingPotoActivity extends BaseActivity implements MyLocalMediaAdapter.OnAddMediaListener {
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.act_content)
    EditText act_content;

    /**
     * Column count of the media grid set up in initData.
     */
    int SPAN_COUNT = 3;
    /**
     * Upper limits used by openGallery: 6 picks when the chosen type is image, otherwise 1.
     */
    int SELCET_IMG_NUMBER = 6;//选择图片数量
    int SELCET_VIDEO_NUMBER = 1;//选择视频数量
    int REQUEST_CODE = 1131;
    //上传文件
    int updateFileType = 0;//0--未选择上传文件类型，图片 -- 视频
    MyLocalMediaAdapter mMediaAdapter;
    @ViewInject(R.id.activity_my_message_release_tv)
    TextView activity_my_message_release_tv;

    /**
     * Set in submit and cleared on every failure or finish path, so a second tap while a post or
     * upload is running only shows a toast.
     */
    private boolean isLoading = false;

    /**
     * Handles back and release; release needs both non-empty text and at least one picked file
     * before anything is sent.
     */
    @Event(value = {R.id.back, R.id.activity_my_message_release_tv})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_my_message_release_tv:
                String content = getEditToString(act_content);
                if (!isRequestStr(content)) {
                    showShort(R.string.please_edit_content);
                    return;
                }
                if (!isRequestList(mMediaAdapter.getData())) {
                    showShort(R.string.please_select_update_file);
                    return;
                }
                submit(content);
                break;
        }
    }

    /**
     * Posts the text and resource type, then hands the returned ids to submitFiles; the files are
     * sent only after the text post succeeds.
     */
    private void submit(String content) {
        if (isLoading) {
            showShort("正在提交，请稍后");
            return;
        }
        isLoading = true;
        mapKeys.put(AppHttpKey.CONTENT, content);
        // Resource type is "0" when images were chosen and "1" for anything else, which covers
        // video.
        mapKeys.put(AppHttpKey.RESOURCE_TYPE, updateFileType == PictureMimeType.getMimeType("image/jpeg") ? "0" : "1");
        AppHtlmUtils.showLoadPost(this, "flickerExplore/pubSdfy", mapKeys, true, getString(R.string.current_send), new AppHtlmUtils.OnAppHttpListener() {

            @Override
            public void onAppHttpState(boolean bool, String info) {
                if (bool && JsonUtil.isStatus(info)) {
                    // fileTag is the key looked up in ApplicationConfig.UPDATE_FILE_MAP and idTag
                    // is passed on to both upload methods.
                    String fileId = JsonUtil.jsonDefaluTranString(info, "fileTag");
                    String servieID = JsonUtil.jsonDefaluTranString(info, "idTag");
                    List<String> fileLists = null;
                    List<LocalMedia> localMedias = mMediaAdapter.getData();
                    // Turns each picked LocalMedia into the path MyLocalMediaUtil picks as usable,
                    // in adapter order; with an empty adapter the list stays null.
                    if (QXCommonUtil.isRequestList(localMedias)) {
                        fileLists = new ArrayList<>();
                        for (int index = 0, len = localMedias.size(); index < len; index++) {
                            fileLists.add(MyLocalMediaUtil.getCanUsePath(localMedias.get(index)));
                        }
                    }
                    final List<String> finalFileData = fileLists;
                    // Only when there are paths and the fileTag is a known key does the upload
                    // start, and the return keeps isLoading set for the upload. Otherwise control
                    // falls through to clear the flag and the screen stays open.
                    if (BaseActivity.isRequestList(fileLists) && ApplicationConfig.UPDATE_FILE_MAP.containsKey(fileId)) {
                        // The 200 ms delay runs submitFiles later on the thread that created the
                        // Handler, after this callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                submitFiles(servieID, fileId, finalFileData);
                            }
                        }, 200);
                        return;
                    }
                } else {
                    showShort(JsonUtil.errorMsg(info));
                }
                isLoading = false;
            }
        });
    }

    /**
     * Picks the upload path. A video choice with at least one path uploads only the first path
     * through OssUtil, since the gallery limit for video is 1. Every other case goes to
     * uploadImages.
     */
    private void submitFiles(String servieID, String fileId, List<String> fileData) {
        if (updateFileType == PictureMimeType.getMimeType("video/mp4") && fileData != null && fileData.size() > 0) {
            OssUtil.uploadVideoFile(this,
                    fileData.get(0), servieID, new OssUtil.OnUploadListener() {
                        @Override
                        public void onUploadSuccess() {
                            // Success clears the flag, closes the screen and shows a long toast.
                            // Failure only clears the flag, so the user can tap release again.
                            isLoading = false;
                            RecordingPotoActivity.this.finish();
                            RecordingPotoActivity.this.showLong(R.string.end_sucess);
                        }

                        @Override
                        public void onUploadFailed() {
                            isLoading = false;
                            showShort(R.string.uploadFileFailed);
                        }
                    });
            return;
        }
        uploadImages(servieID, fileId, fileData);
    }

    /**
     * Uploads every path in one request and shows a loading bar whose text is the format string
     * filled with the percent done.
     */
    private void uploadImages(String servieID, String fileId, List<String> fileData) {
        final String formatMessageInfo = getString(R.string.format_uploadFileLoading);
        // Starts at "0" so the bar shows text before the first progress callback.
        ShapeLoadingBar.getInstance().show(context, MessageFormat.format(formatMessageInfo, "0"));
        // The boolean is true only for images and tells updataAppFile which kind of files it is
        // sending.
        AppHtlmUtils.updataAppFile(servieID, fileId, fileData, updateFileType == PictureMimeType.getMimeType("image/jpeg"),
                new Callback.ProgressCallback<String>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Percent is current over total times 100, cut to an int; for example 512
                        // of 2048 bytes gives 25.
                        ShapeLoadingBar.getInstance().refreshText(MessageFormat.format(formatMessageInfo, (int) (1.0 * current / total * 100)));
                    }

                    @Override
                    public void onSuccess(String result) {
                        isLoading = false;
                        ShapeLoadingBar.getInstance().cancel();
                        // The request can complete yet still hold a failed status in its JSON;
                        // that case keeps the screen open and shows the image error toast.
                        if (JsonUtil.isStatus(result)) {
                            RecordingPotoActivity.this.finish();
                            RecordingPotoActivity.this.showLong(R.string.end_sucess);
                        } else {
                            RecordingPotoActivity.this.showShort(R.string.end_potos_error);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ShapeLoadingBar.getInstance().cancel();
                        ex.printStackTrace();
                        showShort(R.string.uploadFileFailed);
                        isLoading = false;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        isLoading = false;
                        ShapeLoadingBar.getInstance().cancel();
                    }

                    // Clears the flag and the loading bar again after whichever of success, error
                    // or cancel ran, so the bar never stays on screen.
                    @Override
                    public void onFinished() {
                        isLoading = false;
                        ShapeLoadingBar.getInstance().cancel();
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        hideInput();
    }

    @Override
    protected void initData() {
        // Three-column vertical grid with 10 spacing between items; the adapter gets this activity
        // as its add-media listener.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(QXApplication.getContext(), SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        RecyclerSpace recyclerSpace = new RecyclerSpace(10, -1);
        recycler.addItemDecoration(recyclerSpace);
        recycler.setLayoutManager(mGridLayoutManager);
        mMediaAdapter = new MyLocalMediaAdapter(RecordingPotoActivity.this);
        recycler.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(new MyLocalMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping a tile opens a full-screen preview of the whole list at that position.
                // Deleting in the preview removes the same index from the adapter, and returning
                // false from the long-press callback leaves that event to the library.
                if (mMediaAdapter.getData().size() > 0) {
                    PictureSelector.create(RecordingPotoActivity.this)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setExternalPreviewEventListener(new OnExternalPreviewEventListener() {
                                @Override
                                public void onPreviewDelete(int position) {
                                    mMediaAdapter.removeItemByPosition(position);
                                }

                                @Override
                                public boolean onLongPressDownload(Context context, LocalMedia media) {
                                    return false;
                                }
                            })
                            .startActivityPreview(position, true, mMediaAdapter.getData());
                }
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onAddLocalMedia() {
        // With an empty list the earlier choice is forgotten, so the user may switch between
        // images and video after removing every item.
        if (!isRequestList(mMediaAdapter.getData())) {
            updateFileType = 0;
        }
        // Once a type is set the sheet is skipped, so images and video are never mixed in one
        // post.
        if (updateFileType != 0) {//已设置选择文件类型
            openGallery();
            return;
        }
        // Sheet ids 0, 1 and 2 map to image, video and cancel in the click handler below.
        BottomSheet.Builder builder = new BottomSheet.Builder(RecordingPotoActivity.this, R.style.BottomSheet_Dialog)
                .title(getString(R.string.please_select_update_type));
        builder.sheet(0, getString(R.string.please_select_type_img));
        builder.sheet(1, getString(R.string.please_select_type_video));
        builder.sheet(2, getString(R.string.cancel));
        BottomSheet sheet = builder.build();
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 2) {//取消
                    sheet.dismiss();
                    return;
                }
                if (which == 0) {//选择图片
                    updateFileType = PictureMimeType.getMimeType("image/jpeg");
                } else if (which == 1) {//选择视频
                    updateFileType = PictureMimeType.getMimeType("video/mp4");
                }
                openGallery();
            }
        });
        sheet.show();
    }

    //开启文件选择

    private void openGallery() {
        List<LocalMedia> selectList = mMediaAdapter.getData();
        // Example: with images chosen and six already picked, the limit check stops here with a
        // toast instead of opening the gallery.
        int maxSelectNum = updateFileType == PictureMimeType.getMimeType("image/jpeg") ? SELCET_IMG_NUMBER : SELCET_VIDEO_NUMBER;
        if (selectList != null && selectList.size() >= maxSelectNum) {
            showShort(R.string.select_update_cantMore);
            return;
        }
        // The current list is passed in as already selected, so the result holds the full new
        // selection and setData replaces the list rather than adding to it.
        PictureSelector.create(RecordingPotoActivity.this)
                .openGallery(updateFileType)
                .setSelectedData(selectList)
                .setMaxSelectNum(maxSelectNum)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setImageSpanCount(4)
                .setSelectionMode(2)
                .setCompressEngine(new ImageFileCompressEngine())
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener(this, getString(R.string.alert_requestPermissionInfo_sdfy)))
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setSkipCropMimeType(ImageFileCropEngine.getNotSupportCrop())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isPreviewFullScreenMode(true) //预览全屏
                .isVideoPauseResumePlay(true)//预览视频播放/暂停
                .isPreviewZoomEffect(true)//开启预览缩放效果
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isPreviewAudio(true)// 是否可播放音频
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(final ArrayList<LocalMedia> result) {
                        // Sets the result on the UI thread because it changes what the
                        // RecyclerView shows.
                        QXCommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mMediaAdapter.setData(result);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
