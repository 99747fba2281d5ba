/*
 * Shows a centred instructions popup whose colours, video, merchandise image, buy button and text
 * come from the client's SelfPublishPostSetting in AppSession. setTheme, setData, playVideo and
 * openMerchandiseUrl each read that setting again rather than keeping a copy. The constructor runs
 * init, which inflates the layout, sizes the window, applies colours, fills content and wires the
 * five clickable views. The play button sends the configured video URL through a Vimeo extractor,
 * a YouTube extractor or straight to InternalVideoPlayer, with loaderView visible during
 * extraction. Back swaps this dialog for BroadcastDeviceOptionDialog, and Next requests a
 * Brightcove RTMP response and on success swaps it for BrightCoveBroadcastUrlDialog.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SelfPublishPostSetting;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.OnVimeoExtractionListener;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoExtractor;
import com.obvomex.ObvoMex.utils.video.extractor_vimeo.VimeoVideo;
import com.obvomex.youtube_extractor.YouTubeExtractionCallback;
import com.obvomex.youtube_extractor.YoutubeExtractor;

public class LiveStreamInstructionsDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor's context, kept so the Vimeo callback can cast it to Activity for
     * runOnUiThread and so Back and Next can build their follow-up dialogs with it.
     */
    private Context context;
    /**
     * Progress overlay shown while a video URL is being extracted or the RTMP request is pending;
     * the callbacks hide it again.
     */
    private LoaderView loaderView;

    public LiveStreamInstructionsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // init runs in the constructor, so every view is found and themed before the caller calls
        // show().
        init();
    }

    /**
     * setContentView has to run first because every findViewById below depends on the inflated
     * layout; theme is applied before data, and click listeners are attached last.
     */
    private void init() {
        setContentView(R.layout.dialog_live_stream_instructions);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // copyFrom keeps the window's existing attributes so that only width and height are
        // overridden: full screen width, height wrapping the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A transparent window background lets the recoloured shape on ll_root be the only visible
        // background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside does not close the popup; it closes through the close icon, Back, the
        // system back key or a successful Next.
        setCanceledOnTouchOutside(false);
        loaderView = findViewById(R.id.loaderView);
        setTheme();
        setData();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.tv_buy_now).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    /**
     * Applies each of the four colour strings only when it is non-empty, so a missing value keeps
     * the layout default. Color.parseColor throws IllegalArgumentException on a string it cannot
     * parse. With no setting at all the method returns before tinting the close icon.
     */
    private void setTheme() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance()
                .getObvoMexClient().getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) return;
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupBackgroundColor())) {
            LinearLayout layout = findViewById(R.id.ll_root);
            // The background shape drawable is recoloured instead of using a flat colour, which
            // keeps the shape's outline.
            Drawable drawable = AppUtils.changeDrawableColor(
                    ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_dialog_bg),
                    Color.parseColor(selfPublishPostSetting.getPopupBackgroundColor()));
            layout.setBackground(drawable);
        }
        // One text colour is shared by the info, header, sub-header, Next and Back texts; the buy
        // button's text takes the CTA text colour below instead.
        if (!TextUtils.isEmpty(selfPublishPostSetting.getPopupTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getPopupTextColor());
            ((TextView) findViewById(R.id.tv_info)).setTextColor(color);
            ((TextView) findViewById(R.id.tv_header)).setTextColor(color);
            ((TextView) findViewById(R.id.tv_sub_header)).setTextColor(color);
            ((TextView) findViewById(R.id.tv_next)).setTextColor(color);
            ((TextView) findViewById(R.id.tv_back)).setTextColor(color);
        }

        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaBackgroundColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getCtaBackgroundColor());
            View view = findViewById(R.id.tv_buy_now);
            Drawable drawable = AppUtils.changeDrawableColor(
                    ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta), color);
            view.setBackground(drawable);
        }

        if (!TextUtils.isEmpty(selfPublishPostSetting.getCtaTextColor())) {
            int color = Color.parseColor(selfPublishPostSetting.getCtaTextColor());
            TextView tvBuyNow = findViewById(R.id.tv_buy_now);
            tvBuyNow.setTextColor(color);
        }
        AppUtils.changeImageViewTintColor(getContext(), findViewById(R.id.iv_close));

    }

    /**
     * Fills content from the same setting, hiding each section whose source field is empty; with
     * no setting the layout is left as inflated.
     */
    private void setData() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance()
                .getObvoMexClient().getSelfPublishPostSetting();
        if (selfPublishPostSetting == null) return;
        // setting video.
        if (!TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl())) {
            ImageView thumbIv = findViewById(R.id.iv_video_thumbnail);
            Glide.with(getContext()).load(selfPublishPostSetting.getVideoThumbnail())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(thumbIv);
        } else {
            findViewById(R.id.fl_video_container).setVisibility(View.GONE);
        }

        ImageView imageView = findViewById(R.id.iv_merchandise);
        // setting mechandise image.
        if (TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(selfPublishPostSetting.getMerchandiseImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
        }

        TextView textView = findViewById(R.id.tv_buy_now);
        // setting button text.
        if (TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseUrl())) {
            textView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(selfPublishPostSetting.getMerchandiseCtaButtonText())) {
            textView.setText(selfPublishPostSetting.getMerchandiseCtaButtonText());
        }

        textView = findViewById(R.id.tv_info);
        if (!TextUtils.isEmpty(selfPublishPostSetting.getInstructionText())) {
            textView.setText(selfPublishPostSetting.getInstructionText());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.tv_buy_now:
                openMerchandiseUrl();
                break;
            case R.id.tv_back:
                // The Back button reuses the onBackPressed override, so it and the system back key
                // take the same path to the device options dialog.
                onBackPressed();
                break;
            case R.id.tv_next:
                onNextPressed();
                break;
        }
    }

    /**
     * Chooses the player by substring of the URL, in this order: anything containing "vimeo" goes
     * to the Vimeo extractor, even if it also contains "youtube". A URL containing "youtu.be" goes
     * to the YouTube extractor. Anything else is handed unchanged to the internal player.
     */
    private void playVideo() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance()
                .getObvoMexClient().getSelfPublishPostSetting();
        if (selfPublishPostSetting == null ||
                TextUtils.isEmpty(selfPublishPostSetting.getVideoUrl())) return;
        String url = selfPublishPostSetting.getVideoUrl();
        if (url.contains("vimeo")) {
            playVimeoVideo(url);
        } else if (url.contains("youtube") || url.contains("youtu.be")) {
            playYouTubeVideo(url);
        } else {
            playVideoInternalPlayer(url);
        }
    }

    /**
     * onSuccess hops to the UI thread through runOnUiThread before touching views, and that cast
     * needs the constructor's context to be an Activity. If getBestStream returns null, the loader
     * is hidden and nothing plays. On failure the throwable's message is toasted.
     */
    private void playVimeoVideo(String url) {
        loaderView.setVisibility(View.VISIBLE);
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null,
                new OnVimeoExtractionListener() {
                    @Override
                    public void onSuccess(final VimeoVideo video) {
                        if (context == null) return;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loaderView.setVisibility(View.GONE);
                                String videoUrl = video.getBestStream();
                                if (videoUrl != null) {
                                    playVideoInternalPlayer(videoUrl);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The extractor is built with the URL and callback and started by extract(). A null extracted
     * URL only hides the loader, and onFailed toasts the given message.
     */
    private void playYouTubeVideo(String url) {
        loaderView.setVisibility(View.VISIBLE);
        new YoutubeExtractor(getContext(), url,
                new YouTubeExtractionCallback() {
                    @Override
                    public void onUrlExtracted(String url) {
                        if (url != null) {
                            playVideoInternalPlayer(url);
                        }
                        loaderView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String message) {
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }).extract();
    }

    /**
     * Launches InternalVideoPlayer with the stream URL under the "url" extra; this dialog is not
     * dismissed and stays open underneath.
     */
    private void playVideoInternalPlayer(String videoUrl) {
        Intent intent = new Intent(getContext(), InternalVideoPlayer.class);
        intent.putExtra("url", videoUrl);
        getContext().startActivity(intent);
    }

    /**
     * Opens the merchandise URL through AppUtils.openUrl with the fixed false, true, true, null
     * arguments; it is reached only from the buy button.
     */
    private void openMerchandiseUrl() {
        SelfPublishPostSetting selfPublishPostSetting = AppSession.getInstance()
                .getObvoMexClient().getSelfPublishPostSetting();
        AppUtils.openUrl(getContext(), false,
                selfPublishPostSetting.getMerchandiseUrl(), true, true, null);
    }

    /**
     * Dismisses first, then opens BroadcastDeviceOptionDialog with the stored context, so the user
     * steps back to device selection rather than simply closing.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        new BroadcastDeviceOptionDialog(context).show();
    }


    /**
     * The loader stays up until the Brightcove RTMP request answers. On failure a generic error is
     * toasted and this dialog stays open, so Next can be pressed again. On success the response is
     * cast to BrightCoveRtmpBean, which relies on that request returning this subtype. The dialog
     * is then dismissed before BrightCoveBroadcastUrlDialog is shown.
     */
    private void onNextPressed() {
        loaderView.setVisibility(View.VISIBLE);
        RestContext.getBrightcoveRtmpUrl(new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                loaderView.setVisibility(View.GONE);
                if (!response.isSuccess()) {
                    Toast.makeText(getContext(), R.string.vr_something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                new BrightCoveBroadcastUrlDialog(context, (BrightCoveRtmpBean) response).show();
            }
        });

    }
}
