/*
 * Shows a full-screen overlay of five round buttons, each picking a self-publish type. show()
 * makes sure subscription levels are cached in AppDelegate before revealing the buttons. If they
 * are not cached, it shows a progress bar, fetches subscriptions and purchases, stores both lists
 * and then reveals the buttons; on failure it toasts the error and dismisses. Each button opens
 * the next step and dismisses this overlay; tapping the background only dismisses. The
 * constructor's context must be an AppCompatActivity, because the options step is shown as a
 * fragment.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionAndPurchases;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FabAnimUtil;
import com.obvomex.ObvoMex.utils.OnResultListener;

public class SelfPublishTypeDialog extends Dialog implements View.OnClickListener {
    private ImageView btn_audio, btn_pic, btn_video, btn_chat, btn_video_chat;
    private FrameLayout flRoot;
    private ProgressBar progressBar;

    /**
     * Kept for the AppCompatActivity cast in showSelfPublishDialog and for building
     * BroadcastDeviceOptionDialog.
     */
    private Context context;

    public SelfPublishTypeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // requestWindowFeature must come before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_self_publish_type);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both dimensions fill the screen so fl_root covers it, and a tap anywhere off the buttons
        // reaches the dismiss branch in onClick.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(true);
        btn_audio = findViewById(R.id.fab_audio);
        btn_pic = findViewById(R.id.fab_pic);
        btn_video = findViewById(R.id.fab_video);
        btn_chat = findViewById(R.id.fab_chat);
        btn_video_chat = findViewById(R.id.fab_video_chat);
        flRoot = findViewById(R.id.fl_root);
        progressBar = findViewById(R.id.progressbar);
        // Recolours each button's background drawable in place through AppUtils.
        AppUtils.changeDrawableSolidColor(getContext(), btn_audio.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_pic.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_video.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_chat.getBackground());
        AppUtils.changeDrawableSolidColor(getContext(), btn_video_chat.getBackground());
        btn_audio.setOnClickListener(this);
        btn_pic.setOnClickListener(this);
        btn_video.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_video_chat.setOnClickListener(this);
        flRoot.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // A non-null subscription list, even an empty one, counts as loaded and skips the request.
        // Only this list is checked, not the single purchases list.
        if (AppDelegate.getInstance().getSubscriptionLevelList() != null) {
            showSelfPublishButtons();
        } else {
            // super.show() has already run, so the overlay is visible with the progress bar while
            // the request is pending.
            progressBar.setVisibility(View.VISIBLE);
            RestContext.getSubscriptionAndPurchases(new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccess()) {
                        SubscriptionAndPurchases model = (SubscriptionAndPurchases) response;
                        // Both lists are stored in AppDelegate, so the next show() finds them
                        // cached and skips the network call.
                        AppDelegate.getInstance().setSinglePurchasesList(model.getSinglePurchases());
                        AppDelegate.getInstance().setSubscriptionLevelList(model.getSubscriptionLevels());
                        showSelfPublishButtons();
                    } else {
                        Toast.makeText(getContext(), response.getRestError().getErrorMsg(),
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Makes all five buttons visible and starts their open animations with increasing delays, 0,
     * 200, 400, 600 and 800, in the order audio, picture, video, chat, video chat. The buttons
     * therefore appear one after another.
     */
    private void showSelfPublishButtons() {
        progressBar.setVisibility(View.GONE);
        btn_audio.setVisibility(View.VISIBLE);
        btn_pic.setVisibility(View.VISIBLE);
        btn_video.setVisibility(View.VISIBLE);
        btn_chat.setVisibility(View.VISIBLE);
        btn_video_chat.setVisibility(View.VISIBLE);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_audio, 0);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_pic, 200);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_video, 400);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_chat, 600);
        FabAnimUtil.setFabOpenAnim(getContext(), btn_video_chat, 800);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_root:
                dismiss();
                break;
            case R.id.fab_audio:
                showSelfPublishDialog(SelfPublishType.AUDIO);
                break;
            case R.id.fab_chat:
                showSelfPublishDialog(SelfPublishType.LIVE_CHAT);
                break;
            case R.id.fab_pic:
                showSelfPublishDialog(SelfPublishType.IMAGE);
                break;
            case R.id.fab_video:
                showSelfPublishDialog(SelfPublishType.VIDEO);
                break;
            case R.id.fab_video_chat:
                openVideoBroadcastOptions();
                break;
        }
    }

    /**
     * With the Brightcove broadcast type the user goes to device selection; any other type opens
     * the options sheet for a YouTube live video chat. The overlay is dismissed either way once
     * the next step is shown.
     */
    private void openVideoBroadcastOptions() {
        if (AppSession.getInstance().getObvoMexClient()
                .getSelfPublishPostSetting()
                .getBroadcastType() == BroadcastTypeEnum.BrightCove) {
            new BroadcastDeviceOptionDialog(context).show();
        } else {
            showSelfPublishDialog(SelfPublishType.LIVE_VIDEO_CHAT_YOUTUBE);
        }
        dismiss();
    }

    /**
     * Shows SelfPublishOptionsDialog through the activity's support fragment manager under its
     * TAG, then closes this overlay.
     */
    private void showSelfPublishDialog(SelfPublishType selfPublishType) {
        new SelfPublishOptionsDialog(selfPublishType).show(((AppCompatActivity) context)
                        .getSupportFragmentManager(),
                SelfPublishOptionsDialog.TAG);
        dismiss();
    }
}
