/*
 * Shows the Brightcove RTMP URL for a broadcast in a centered dialog that cannot be cancelled,
 * tinted from the session's self-publish post setting. Tapping the link or the copy label puts the
 * raw URL on the clipboard. Next marks the bean as a computer broadcast and hands it to
 * SelfPublishOptionsDialog. Back reopens BroadcastDeviceOptionDialog or
 * LiveStreamInstructionsDialog, chosen from the bean's broadcast type and whether the post setting
 * has any instruction content. Next and back each dismiss this dialog after showing the following
 * one.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * The constructor's context must be an AppCompatActivity, because onNextClicked casts it to reach
 * the support fragment manager. The bean must be non-null when constructed, because init reads its
 * URL straight away.
 */
public class BrightCoveBroadcastUrlDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private BrightCoveRtmpBean brightCoveRtmpBean;
    TextView tvLink;

    public BrightCoveBroadcastUrlDialog(@NonNull Context context, BrightCoveRtmpBean brightCoveRtmpBean) {
        super(context);
        this.brightCoveRtmpBean = brightCoveRtmpBean;
        this.context = context;
        init();
    }


    private void init() {
        setContentView(R.layout.dialog_brightcove_broadcast_url);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The existing window attributes are copied first, so only width and height change: the
        // dialog spans the screen width and its height follows the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps and cancel both stay off, but the back key still reaches the overridden
        // onBackPressed, which navigates instead of cancelling.
        setCanceledOnTouchOutside(false);

        setCancelable(false);

        // This must be assigned before setTheme, which recolors and restyles this view.
        tvLink = findViewById(R.id.tv_link);

        setTheme();

        tvLink.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        // Lets a long URL scroll inside the text view instead of being cut off.
        tvLink.setMovementMethod(new ScrollingMovementMethod());
        // The URL is formatted into the txt_rtmp_url string resource, while copying uses the bare
        // URL.
        tvLink.setText(context.getString(R.string.txt_rtmp_url, brightCoveRtmpBean.getRtmpUrl()));

    }


    /**
     * Without a post setting this returns early and keeps the layout's default colors, which also
     * skips tinting the close icon. Each color field is applied only when non-empty, so a setting
     * with only a text color leaves the default background.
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

            TextView tvBack = findViewById(R.id.tv_back);
            TextView tvNext = findViewById(R.id.tv_next);

            tvBack.setTextColor(color);
            tvNext.setTextColor(color);

            tvLink.setTextColor(color);

            TextView tvCopy = findViewById(R.id.tv_copy);
            tvCopy.setTextColor(color);
            AppUtils.setTextViewDrawableColor(tvCopy, color);


            // The link box gets a 1dp stroke in the text color passed through getColorWithAlpha
            // with 0.3f, giving a fainter border than the text.
            int colorWithAlpha = AppUtils.getColorWithAlpha(color, 0.3f);
            Drawable drawable = AppUtils.changeDrawableStroke(ContextCompat.getDrawable(getContext(), R.drawable.shape_broadcast_device_bg), AppUtils.dpToPx(getContext(), 1), colorWithAlpha);
            tvLink.setBackground(drawable);
        }
        // The close icon is tinted whenever a post setting exists, even if neither color field is
        // set.
        AppUtils.changeImageViewTintColor(getContext(), findViewById(R.id.iv_close));
    }

    @Override
    public void onClick(View v) {
        // The link itself and the copy label share one handler, so tapping either copies the URL.
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                onNextClicked();
                break;
            case R.id.tv_link:
            case R.id.tv_copy:
                onLinkClicked();
                break;
            case R.id.iv_close:
                dismiss();
                break;

        }
    }

    private void onLinkClicked() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the bare RTMP URL is copied, not the formatted text shown in tvLink.
        ClipData clip = ClipData.newPlainText("Brightcove RTMP Url", brightCoveRtmpBean.getRtmpUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Text Copied", Toast.LENGTH_SHORT).show();
    }

    private void onNextClicked() {
        SelfPublishOptionsDialog selfPublishOptionsDialog = new SelfPublishOptionsDialog(SelfPublishType.LIVE_VIDEO_CHAT_BRIGHT_COVE);
        // Whatever type the bean carried is replaced with COMPUTER before it is passed on.
        brightCoveRtmpBean.setBroadCastType(BroadCastType.COMPUTER);
        selfPublishOptionsDialog.setBrightCoveRtmpBean(brightCoveRtmpBean);
        selfPublishOptionsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), SelfPublishOptionsDialog.TAG);
        dismiss();
    }

    /**
     * A bean marked MOBILE always goes back to the device choice. In the else-if, && binds tighter
     * than ||, so a null setting short-circuits before any getter runs. For example, a setting
     * whose only non-empty field is the instruction text leads to LiveStreamInstructionsDialog.
     */
    @Override
    public void onBackPressed() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance().getObvoMexClient().getSelfPublishPostSetting();

        if (brightCoveRtmpBean != null && brightCoveRtmpBean.getBroadCastType() == BroadCastType.MOBILE)
            new BroadcastDeviceOptionDialog(context).show();
        // Without a post setting or any instruction content, go straight back to the device choice
        else if (selfPublishPostSetting == null || TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseImageUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseUrl()) &&
                TextUtils.isEmpty(selfPublishPostSetting.getInstructionText()))
            new BroadcastDeviceOptionDialog(context).show();
        else new LiveStreamInstructionsDialog(context).show();

        // Dismissed only after the next dialog is shown, on every branch.
        dismiss();
    }
}
