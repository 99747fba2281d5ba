/*
 * Lets the user pick a computer or mobile broadcast for a Brightcove live stream. A tap first
 * stores the chosen type in broadCastType. Both choices can request an RTMP URL through
 * RestContext.getBrightcoveRtmpUrl while the loader is visible, then stamp that type on the
 * returned bean. The computer choice shows LiveStreamInstructionsDialog when the post setting has
 * instruction content; otherwise it fetches the URL and opens BrightCoveBroadcastUrlDialog. The
 * mobile choice always fetches and goes straight to SelfPublishOptionsDialog.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

/**
 * The context must be an AppCompatActivity for the mobile path, which casts it to reach the
 * support fragment manager.
 */
public class BroadcastDeviceOptionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Every use is null-checked, so the flows still work if the layout lacks this view.
     */
    private LoaderView loaderView;
    /**
     * Set in onClick just before a request starts. The callbacks read the field when the response
     * arrives, not when the request was made.
     */
    private BroadCastType broadCastType;

    public BroadcastDeviceOptionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_broadcast_device);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderView = findViewById(R.id.loaderView);

        // Only outside taps are blocked; setCancelable is left at its default, so the back key can
        // still cancel this dialog.
        setCanceledOnTouchOutside(false);

        setTheme();

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_computer).setOnClickListener(this);
        findViewById(R.id.tv_mobile_device).setOnClickListener(this);
    }


    /**
     * Uses the same theming rules as BrightCoveBroadcastUrlDialog: it returns early without a post
     * setting, and each color is applied only when its string is non-empty.
     */
    private void setTheme() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) return;
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupBackgroundColor())) {
            LinearLayout layout = findViewById(R.id.ll_root);
            Drawable drawable = AppUtils.changeDrawableColor(ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg), Color.parseColor(selfPublishPostSetting.getPopupBackgroundColor()));
            layout.setBackground(drawable);
        }

        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getPopupTextColor());
            ((TextView) findViewById(R.id.tv_header)).setTextColor(color);
            ((TextView) findViewById(R.id.tv_sub_header)).setTextColor(color);

            TextView tvComputer = findViewById(R.id.tv_computer);
            TextView tvMobile = findViewById(R.id.tv_mobile_device);

            tvComputer.setTextColor(color);
            tvMobile.setTextColor(color);

            AppUtils.setTextViewDrawableColor(tvComputer, color);
            AppUtils.setTextViewDrawableColor(tvMobile, color);


            // Both option views get one shared drawable with a 1dp stroke in the text color passed
            // through getColorWithAlpha with 0.3f.
            int colorWithAlpha = AppUtils.getColorWithAlpha(color, 0.3f);
            Drawable drawable = AppUtils.changeDrawableStroke(ContextCompat.getDrawable(getContext(), R.drawable.shape_broadcast_device_bg), AppUtils.dpToPx(getContext(), 1), colorWithAlpha);
            tvComputer.setBackground(drawable);
            tvMobile.setBackground(drawable);
        }
        AppUtils.changeImageViewTintColor(getContext(), findViewById(R.id.iv_close));
    }

    @Override
    public void onClick(View v) {
        // The type is stored before the handler runs, because the network callbacks stamp it onto
        // the bean.
        switch (v.getId()) {
            case R.id.tv_computer:
                broadCastType = BroadCastType.COMPUTER;
                onComputerBroadcastSelected();
                break;
            case R.id.tv_mobile_device:
                broadCastType = BroadCastType.MOBILE;
                onMobileBroadcastSelected();
                break;

            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    /**
     * In the condition, && binds tighter than ||, so a null setting skips the getters. The URL is
     * fetched only when the setting is null or all four content fields are empty.
     */
    private void onComputerBroadcastSelected() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();
        // Without a post setting or any instruction content, fetch the RTMP URL directly
        if (selfPublishPostSetting == null || TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseImageUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getInstructionText())) {
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
            openGenreteUrlPopup();
        } else {
            // The instructions dialog replaces this one without any network call.
            new LiveStreamInstructionsDialog(context).show();
            dismiss();
        }
    }

    /**
     * The callback hides the loader and dismisses this dialog before checking success. On failure,
     * only the toast remains.
     */
    private void openGenreteUrlPopup() {
        RestContext.getBrightcoveRtmpUrl(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (loaderView != null)
                    loaderView.setVisibility(View.GONE);
                dismiss();
                if (!response.isSuccess()) {
                    Toast.makeText(getContext(), R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A successful response is assumed to be a BrightCoveRtmpBean; the cast depends on
                // that.
                BrightCoveRtmpBean brightCoveRtmpBean = (BrightCoveRtmpBean) response;
                brightCoveRtmpBean.setBroadCastType(broadCastType);
                // The bean carries COMPUTER here, which BrightCoveBroadcastUrlDialog's back
                // handling uses to choose its route.
                new BrightCoveBroadcastUrlDialog(context, brightCoveRtmpBean).show();
            }
        });
    }

    private void onMobileBroadcastSelected() {
        getRtmpUrl();
    }

    /**
     * Unlike the computer path, this dialog stays open when the request fails, so the user can
     * pick again. It is dismissed only after SelfPublishOptionsDialog is shown.
     */
    private void getRtmpUrl() {
        try {
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
            RestContext.getBrightcoveRtmpUrl(new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    if (loaderView != null) {
                        loaderView.setVisibility(View.GONE);
                    }
                    if (!response.isSuccess()) {
                        Toast.makeText(getContext(), R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BrightCoveRtmpBean brightCoveRtmpBean = (BrightCoveRtmpBean) response;
                    brightCoveRtmpBean.setBroadCastType(broadCastType);
                    SelfPublishOptionsDialog selfPublishOptionsDialog = new SelfPublishOptionsDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
                    selfPublishOptionsDialog.setBrightCoveRtmpBean(brightCoveRtmpBean);
                    selfPublishOptionsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
                    dismiss();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while showing the loader or starting the request are only logged,
            // and the dialog stays as it is.
            e.printStackTrace();
        }
    }
}
