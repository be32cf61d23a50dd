/*
 * Shows a full-screen prompt popup over an anchor view's window, with title and message text, and
 * routes its two buttons to an OnClickState callback. popupWindow and isUpdate are static and
 * shared: each call resets isUpdate to false and replaces popupWindow. Cancel dismisses the popup
 * and reports (null, false). Confirm reports (button, true) without dismissing and then sets
 * isUpdate, after which both buttons only toast until the next call.
 */
package com.melnotra.feiyi.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;

/**
 * 根据view 弹出应用更新提示的 popupWindow
 */
 public class PopuUpdateApp {

    /**
     * Holds the most recently created popup; the cancel handler dismisses through this field, not
     * through a local reference.
     */
    public static PopupWindow popupWindow;
    /**
     * True once confirm has been tapped; both handlers then refuse with a toast instead of acting.
     */
    public static boolean isUpdate;

    /**
     * 获取popupWindow实例对象
     */
    public static PopupWindow setPopuAppUpdate(View anchorView, String title, String input
            , final OnClickState onClickState){
        isUpdate=false;
        LayoutInflater inflater = (LayoutInflater) QXApplication.getContext()
                .getSystemService(QXApplication.getContext().LAYOUT_INFLATER_SERVICE);
        View contentView=inflater.inflate(R.layout.popu_app_info, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is needed for outside touches and back presses to dismiss a
        // PopupWindow on older platform versions; it only takes effect when set before showing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // MATCH_PARENT in both dimensions, shown at -1,-1 with NO_GRAVITY, makes the popup cover
        // the anchor's window.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, -1, -1);
        // Focusable and outside-touchable are set after showing, so update() below is what applies
        // them to the popup already on screen.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        TextView deleteContentText = contentView.findViewById(R.id.delete_content_text);
        TextView msgText = contentView.findViewById(R.id.delete_msg_text);
        deleteContentText.setText(QXCommonUtil.setAttributeText(title));
        msgText.setText(QXCommonUtil.setAttributeText(input));

        contentView.findViewById(R.id.delete_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUpdate){
                    Toast.makeText(QXApplication.getContext(),
                            "正在更新，暂无法操作，请稍后",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissal is guarded so a popup that is already closed is not dismissed again,
                // and the callback still runs afterwards.
                if (popupWindow!=null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if(onClickState!=null){
                    onClickState.OnItemClick(null,false);
                }
            }
        });
        final TextView delete_sure = contentView.findViewById(R.id.delete_sure);
        delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUpdate){
                    Toast.makeText(QXApplication.getContext(),
                            "正在更新，暂无法操作，请稍后",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(onClickState!=null){
                    onClickState.OnItemClick(delete_sure,true);
                }
                // The flag is set after the callback returns, so the callback itself still sees
                // isUpdate as false.
                isUpdate=true;
            }
        });

        return popupWindow;
    }

    public interface OnClickState{
        void OnItemClick(TextView delete_sure, boolean isSure);
    }

}
