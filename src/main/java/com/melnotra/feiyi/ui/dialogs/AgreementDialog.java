/*
 * Shows a non-cancellable consent dialog whose text links to the user agreement and the privacy
 * policy, and gates entry on the user's choice. onCreate builds a spannable from the
 * dialog_agreementInfo string, colouring the two bracketed titles and making them clickable, and
 * each click opens AppAgreementActivity with a type extra. Declining dismisses the dialog and
 * finishes the host activity. Agreeing stores a boolean flag through SPAppUtil, starts
 * MainActivity and finishes the host.
 */
package com.melnotra.feiyi.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.ui.view.activity.AppAgreementActivity;
import com.melnotra.feiyi.ui.view.activity.MainActivity;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

public class AgreementDialog extends Dialog {

    private final String AGREEMENT_FLAG1 = "《用户协议》";
    private final String AGREEMENT_FLAG2 = "《隐私政策》";

    private Activity activity;

    private TextView mAgreeTextView, mNotAgreeTextView, mAgreementText;

    public AgreementDialog(@NonNull Activity context) {
        super(context, R.style.style_dialog_agreement);
        activity = context;
        // Not cancellable, so a back press or an outside touch cannot close it; the user must
        // press one of the two buttons.
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_agreement);

        mAgreementText = findViewById(R.id.mAgreementText);
        mNotAgreeTextView = findViewById(R.id.mNotAgreeTextView);
        mAgreeTextView = findViewById(R.id.mAgreeTextView);


        String fullText = activity.getString(R.string.dialog_agreementInfo);

        // indexOf returns -1 when a title is absent, and setSpan with a negative start throws, so
        // the string resource must contain both titles exactly as written in the two constants.
        int agreeFlagIndex1 = fullText.indexOf(AGREEMENT_FLAG1);
        int agreeFlagIndex2 = fullText.indexOf(AGREEMENT_FLAG2);


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 打开用户协议
                Intent intent = new Intent(activity, AppAgreementActivity.class);
                // The key_agreement_type extra tells the opened screen which document is wanted:
                // userAgreement here, privacyAgreement in the second span.
                intent.putExtra("key_agreement_type", "userAgreement");
                activity.startActivity(intent);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 打开隐私政策
                Intent intent = new Intent(activity, AppAgreementActivity.class);
                intent.putExtra("key_agreement_type", "privacyAgreement");
                activity.startActivity(intent);
            }
        };
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(fullText);

        // Each range gets its own colour span: setting one span object again only moves it.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#14c0d8"));

        spannableStringBuilder.setSpan(colorSpan, agreeFlagIndex1, agreeFlagIndex1 + AGREEMENT_FLAG1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorSpan.getForegroundColor()), agreeFlagIndex2, agreeFlagIndex2 + AGREEMENT_FLAG2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans cover the same ranges as the colour spans; they only receive taps
        // because of the LinkMovementMethod set below.
        spannableStringBuilder.setSpan(clickableSpan1, agreeFlagIndex1, agreeFlagIndex1 + AGREEMENT_FLAG1.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(clickableSpan2, agreeFlagIndex2, agreeFlagIndex2 + AGREEMENT_FLAG2.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the titles would not respond.
        mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementText.setText(spannableStringBuilder);


        mNotAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭应用
                dismiss();
                // Finishing the host after dismissing closes the screen that showed the dialog, so
                // the app cannot be entered without agreeing.
                activity.finish();
            }
        });
        mAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written with the application context rather than the activity, so
                // the write does not depend on the activity that finishes right after.
                dismiss();
                //记录已经确认协议信息
                SPAppUtil.getAppCache().setSPBoolean(QXApplication.getContext(), SPUtil
                        .AGREEMENT_SPLASH_HAVE_AGREE_BOOLEAN, true);

                //跳转主界面
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });

    }


}
