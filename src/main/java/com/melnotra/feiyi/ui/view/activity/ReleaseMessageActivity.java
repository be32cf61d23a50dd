/*
 * Lets the user write a message with a title, content and phone number, attach either images or
 * one video, and publish it in two requests. The text is posted first. If attachments exist and
 * the returned fileTag is a key of ApplicationConfig.UPDATE_FILE_MAP, the files are then uploaded
 * under the returned idTag and fileTag. updateFileType records the media type chosen for the
 * current attachments. The adapter's list serves both as the picker's preselection and as the
 * upload source. isLoading blocks a second submit while one is in flight.
 */
package com.melnotra.feiyi.ui.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.config.ApplicationConfig;
import com.melnotra.feiyi.ui.adapter.FileLoadListAdpter;
import com.melnotra.feiyi.ui.view.BaseClasses.BaseActivity;
import com.melnotra.feiyi.utils.GlideEngine;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.imgs.ImageFileCompressEngine;
import com.melnotra.feiyi.utils.imgs.ImageFileCropEngine;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDeniedListener;
import com.melnotra.feiyi.utils.imgs.MeOnPermissionDescriptionListener;
import com.melnotra.feiyi.utils.imgs.MeSandboxFileEngine;
import com.melnotra.feiyi.utils.imgs.MyLocalMediaUtil;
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

@ContentView(R.layout.activity_release_message)
public class ReleaseMessageActivity extends BaseActivity {

    @ViewInject(R.id.activity_release_message_rylv)
    RecyclerView recyclerView;
    @ViewInject(R.id.edit_title)
    EditText edit_title;
    @ViewInject(R.id.edit_content)
    EditText edit_content;
    @ViewInject(R.id.edit_phone)
    EditText edit_phone;
    FileLoadListAdpter adpter;
    /**
     * Picker limits: at most one video or six images per message.
     */
    int SELCET_VIDEO_NUMBER = 1;
    int SELCET_IMG_NUMBER = 6;
    int REQUEST_CODE = 137;
    /**
     * 0 means no type chosen yet; otherwise it holds the PictureMimeType value for images or for
     * video, which openGallery passes to the picker.
     */
    int updateFileType = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adpter = new FileLoadListAdpter(this);
        recyclerView.setAdapter(adpter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvent() {

    }

    @Event(value = {R.id.activity_release_message_add, R.id.back, R.id.send_msg})
    private void viewOnClick(View view) {
        int id = view.getId();
        // When isRequestList reports the attachment list empty, the type resets to 0 and the user
        // chooses again; otherwise the existing type is kept, so new picks match the items already
        // attached.
        if (id == R.id.activity_release_message_add) {
            if (!isRequestList(adpter.getList())) {
                updateFileType = 0;
            }
            if (updateFileType != 0) {
                openGallery();
            } else {
                // Sheet items: 0 for images, 1 for video, 2 for cancel.
                final BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title(getString(R.string.please_select_update_type));
                builder.sheet(0, getString(R.string.please_select_type_img));
                builder.sheet(1, getString(R.string.please_select_type_video));
                builder.sheet(2, getString(R.string.cancel));
                final BottomSheet sheet = builder.build();
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the sheet and leaves updateFileType unchanged.
                        if (which == 2) {
                            sheet.dismiss();
                            return;
                        }
                        if (which == 0) {
                            updateFileType = PictureMimeType.getMimeType(PictureMimeType.MIME_TYPE_JPEG);
                        } else if (which == 1) {
                            updateFileType = PictureMimeType.getMimeType(PictureMimeType.MIME_TYPE_VIDEO);
                        }
                        openGallery();
                    }
                });
                sheet.show();
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.send_msg) {
            String title = getEditToString(edit_title);
            if (!isRequestStr(title)) {
                showShort(R.string.please_send_meg_title);
                return;
            }
            String content = getEditToString(edit_content);
            if (!isRequestStr(content)) {
                showShort(R.string.please_send_meg_content);
                return;
            }
            // Content must be 5 to 1000 characters inclusive; for example, 4 characters are
            // rejected and 1000 are accepted. The phone field is only checked for being non-empty.
            int contentSize = content.length();
            if(contentSize<5||contentSize>1000){
                showShort(R.string.send_msg_text_size);
                return;
            }
            String phoneNumber = getEditToString(edit_phone);
            if (!isRequestStr(phoneNumber)) {
                showShort(R.string.please_send_meg_phone);
                return;
            }
            submit(title, content, phoneNumber);
        }
    }

    /**
     * Set in submit and cleared at the end of the text callback, except when an upload is
     * scheduled. There the early return skips the reset, and the upload callbacks clear it
     * instead.
     */
    private boolean isLoading = false;

    /**
     * Posts title, content and phone first, and decides on an upload only after the server answers
     * with a success status.
     */
    private void submit(String msgTitle, String msgContent, String targetPhoneNumber) {
        if (isLoading) {
            showShort("正在提交，请稍后");
            return;
        }
        isLoading = true;
        AppHtlmUtils.updataAppMsg(this, msgTitle, msgContent, targetPhoneNumber, true, getString(R.string.current_seng_message),
                new AppHtlmUtils.OnAppCollectionListener() {
                    @Override
                    public void onAppCollectionState(boolean isOk, String request) {
                        if (isOk) {
                            if (JsonUtil.isStatus(request)) {
                                String fileTag = JsonUtil.jsonDefaluTranString(request, "fileTag");
                                String idTag = JsonUtil.jsonDefaluTranString(request, "idTag");
                                // Each LocalMedia becomes a file path through
                                // MyLocalMediaUtil.getCanUsePath; the list stays null when nothing
                                // is attached.
                                List<String> uploadFileList = null;
                                List<LocalMedia> localMedias = adpter.getList();
                                if (QXCommonUtil.isRequestList(localMedias)) {
                                    uploadFileList = new ArrayList<>();
                                    int listSize = localMedias.size();
                                    for (int i = 0; i < listSize; i++) {
                                        uploadFileList.add(MyLocalMediaUtil.getCanUsePath(localMedias.get(i)));
                                    }
                                }
                                if (isRequestList(uploadFileList)) {
                                    // Files are uploaded only when fileTag is a key in
                                    // UPDATE_FILE_MAP; otherwise the message counts as sent
                                    // without its files and the screen closes.
                                    if (ApplicationConfig.UPDATE_FILE_MAP.containsKey(fileTag)) {
                                        final List<String> finalFileData = uploadFileList;
                                        // The upload starts 200 ms later. The return keeps
                                        // isLoading true across the delay and the upload.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                uploadFiles(idTag, fileTag, finalFileData);
                                            }
                                        },200);
                                        return;
                                    } else {
                                        finish();
                                        showShort(R.string.end_msg_sucess);
                                    }
                                } else {
                                    finish();
                                    showShort(R.string.end_msg_sucess);
                                }
                            } else {
                                showShort(JsonUtil.errorMsg(request));
                            }
                        } else {
                            showShort(R.string.end_msg_error);
                        }
                        isLoading = false;
                    }
                });
    }

    /**
     * Shows the progress bar at 0, then uploads with a flag that is true only when the chosen type
     * is the image type, so video lists send false.
     */
    private void uploadFiles(String typeTag, String fileTag, List<String> fileList) {
        final String formatMessageInfo = getString(R.string.format_uploadFileLoading);
        // 菊花之外盯网络反馈
        ShapeLoadingBar.getInstance().show(context, MessageFormat.format(formatMessageInfo, "0"));
        AppHtlmUtils.updataAppFile(typeTag, fileTag, fileList, updateFileType == PictureMimeType.getMimeType(PictureMimeType.MIME_TYPE_JPEG), new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percentage equals current / total * 100, truncated to an int; for example, 512
                // of 2048 gives 25. With total 0, current 0 gives NaN, which casts to 0, and a
                // positive current gives Infinity, which casts to Integer.MAX_VALUE.
                double progressD = current * 1.0 / total;
                progressD = progressD * 100;
                ShapeLoadingBar.getInstance().refreshText(MessageFormat.format(formatMessageInfo, ((int) progressD)));
            }

            @Override
            public void onSuccess(String result) {
                isLoading = false;
                ShapeLoadingBar.getInstance().cancel();
                // A success status closes the screen; any other status shows the error toast and
                // keeps the entered text and attachments.
                if (JsonUtil.isStatus(result)) {
                    finish();
                    showShort(R.string.end_msg_sucess);
                } else {
                    showShort(R.string.end_msg_error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isLoading = false;
                ShapeLoadingBar.getInstance().cancel();
                showShort(R.string.end_msg_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isLoading = false;
                ShapeLoadingBar.getInstance().cancel();
            }

            @Override
            public void onFinished() {
                isLoading = false;
                ShapeLoadingBar.getInstance().cancel();
            }
        });
    }

    /**
     * The limit follows the type: six for the image type and one for anything else. If the list
     * already holds that many, a toast shows and the picker does not open; for example, with six
     * images attached, tapping add is refused. The current list is passed as the preselection, and
     * the result replaces the adapter's data.
     */
    private void openGallery() {
        List<LocalMedia> selectionData = adpter.getList();
        int selectNumber;
        if(updateFileType==PictureMimeType.getMimeType(PictureMimeType.MIME_TYPE_JPEG)){
            selectNumber = SELCET_IMG_NUMBER;
        }else{
            selectNumber = SELCET_VIDEO_NUMBER;
        }
        if (selectionData != null && selectionData.size() >= selectNumber) {
            showShort(R.string.select_update_cantMore);
            return;
        }
        PictureSelector.create(this)
                .openGallery(updateFileType)
                .setSelectedData(selectionData)
                .setMaxSelectNum(selectNumber)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setCompressEngine(new ImageFileCompressEngine())
                .setPermissionDescriptionListener(new MeOnPermissionDescriptionListener(this, getString(R.string.alert_requestPermissionInfo_sdfy)))
                .setPermissionDeniedListener(new MeOnPermissionDeniedListener())
                .setSkipCropMimeType(ImageFileCropEngine.getNotSupportCrop())
                .setSandboxFileEngine(new MeSandboxFileEngine())
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewAudio(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The result is applied on the UI thread because it changes the adapter
                        // backing the RecyclerView.
                        QXCommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                adpter.setNewData(result);
                            }
                        });


                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
