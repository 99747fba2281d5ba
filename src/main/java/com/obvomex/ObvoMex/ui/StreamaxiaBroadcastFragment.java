/*
 * Shows a full-screen camera preview and publishes it as an RTMP live stream through
 * StreamaxiaPublisher, taking the stream URL, feed item and owner flag from the host activity's
 * intent extras. Setup runs on timers: the view is wired in onViewCreated, the publisher is built
 * 3000 ms later, and the start button is clicked automatically at 4000 ms. The start/stop label
 * doubles as the publishing state that onClick, onPause and onRtmpConnected read and write. A chat
 * owner also pings the server with the chat status every 90 seconds. Local broadcasts about lost
 * connection, chat end and chat failure drive dialogs that end the chat or close the activity.
 */
package com.obvomex.ObvoMex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.streamaxia.android.CameraPreview;
import com.streamaxia.android.StreamaxiaPublisher;
import com.streamaxia.android.handlers.EncoderHandler;
import com.streamaxia.android.handlers.RecordHandler;
import com.streamaxia.android.handlers.RtmpHandler;
import com.streamaxia.android.utils.Size;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StreamaxiaBroadcastFragment extends BaseFragment implements View.OnClickListener, EncoderHandler.EncodeListener, RecordHandler.RecordListener, RtmpHandler.RtmpListener {
    public static final int width = 720;
    public static final int height = 1280;
    public static final int bitrate = 500;
    /**
     * Interval in seconds between chat status pings, turned into milliseconds with TimeUnit (90 s
     * gives 90000 ms).
     */
    private static final int UPDATE_TIME = 90;
    private String rtmpUrl = null;
    private StreamaxiaPublisher mPublisher;

    private int VIDEO_BITRATE = 500000;
    private int AUDIO_BITRATE = 128000;

    TextView stateTextView;
    Chronometer mChronometer;
    CameraPreview mCameraView;
    ImageView btToggle;
    ImageView liveIcon;
    TextView startStopTextView;
    private Handler updateCardStatusHandler;
    private Runnable updateCardStatusRunnable;
    private NewsFeedItem newsFeedItem;
    private boolean isChatOwner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getIntentData();
        registerReceiver();
    }
/**
 * Paired with the unregister in onDestroy; the action strings must match the senders exactly as
 * spelled here.
 */
private void registerReceiver(){
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("Broadcats_internet_dissconected");
    intentFilter.addAction("liveVideoChatEnd");
    intentFilter.addAction("LiveChatFailure");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(internetConnectivityReceiver, intentFilter);
}
    private void hideStatusBar() {
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_steamaxia_broadcast, container, false);
    }

    /**
     * Takes every view reference the rest of the fragment uses, so it must run before any click,
     * timer or lifecycle callback touches them.
     */
    private void initialize(View view) {
        mChronometer = view.findViewById(R.id.chronometer);
        mCameraView = view.findViewById(R.id.preview);
        btToggle = view.findViewById(R.id.live_broadcast_bt_toggle);
        liveIcon = view.findViewById(R.id.iv_live);
        startStopTextView = view.findViewById(R.id.start_stop);

        // Stretches the preview to the full display size in pixels, whatever the camera's own
        // aspect ratio.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCameraView.getLayoutParams();
        lp.width = displaymetrics.widthPixels;
        lp.height = displaymetrics.heightPixels;
        mCameraView.setLayoutParams(lp);


        startStopTextView.setOnClickListener(this);
        btToggle.setOnClickListener(this);
        // A failure to load the live icon is only printed, so the rest of setup still runs.
        try {
            Glide.with(getActivity()).load(AppDelegate.getInstance().getObvomexClient().getLive_streaming_icon()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(liveIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Publisher Stuff
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The publisher is created 3000 ms after the view is set up, so mPublisher stays
                // null until then. That is why onPause, onDestroy, onResume, onConfigurationChanged,
                // the camera toggle and start/stop check it first. A fragment already gone by then
                // gets no publisher and no camera.
                if (!isAdded()) return;
                mPublisher = new StreamaxiaPublisher(mCameraView, getActivity());
                mPublisher.setEncoderHandler(new EncoderHandler(StreamaxiaBroadcastFragment.this));
                mPublisher.setRtmpHandler(new RtmpHandler(StreamaxiaBroadcastFragment.this));
                mPublisher.setRecordEventHandler(new RecordHandler(StreamaxiaBroadcastFragment.this));
                mCameraView.startCamera();
                setStreamerDefaultValues();
            }
        }, 3000);

    }

    /**
     * Uses the first supported picture size for the current orientation as the output resolution,
     * so the list must hold at least one entry.
     */
    private void setStreamerDefaultValues() {
        // Picture (Image) Quality list according to Orientation and Camera
        List<Size> pSizeList = mPublisher.getSupportedPictureSizes(getResources().getConfiguration().orientation);
        Size pSize = pSizeList.get(0);
        mPublisher.setVideoOutputResolution(pSize.width, pSize.height, getResources().getConfiguration().orientation); // setting video resolution according to portrait or landscape configuratin
    }

    /**
     * Picks the size nearest in height to h among those whose width/height ratio is within 0.1 of
     * w/h. For w=720, h=1280 the target is 0.5625: 480x640 (0.75) is skipped, and between
     * 1080x1920 (height off by 640) and 720x1280 (off by 0) the latter wins. The strict < keeps
     * the first of equally close sizes.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        Size optimalSize = null;
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        // A null list gives null; an empty list also gives null, since neither loop sets a size.
        if (sizes == null) return null;

        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // Try to find an size match aspect ratio and size
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Resets the base to now before stopping, so the display reads zero instead of freezing at the
     * elapsed time.
     */
    private void stopChronometer() {
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize(view);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This delay must stay longer than the 3000 ms publisher delay in initialize:
                // onClick ignores start/stop until the publisher exists.
                startStopTextView.performClick();

            }
        }, 4000);
        // Only the chat owner schedules status pings and reports the video chat status; a failed
        // report shows the interruption dialog.
        if (isChatOwner) {
            updateCardStatusHandler = new Handler();
            // Reposts itself after each ping, so pings repeat every UPDATE_TIME seconds until
            // onDestroy removes it.
            updateCardStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    RestContext.updateLiveChatStatus(ObvoMexOAuthManager.getAccessToken().getAccessToken(), "" + newsFeedItem.getContent().getId());
                    updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));
                }
            };
            // The first ping runs one full interval after the view is created, not at once.
            updateCardStatusHandler.postDelayed(updateCardStatusRunnable, TimeUnit.SECONDS.toMillis(UPDATE_TIME));
            RestContext.updateStatusOfVideoChatAsync(ObvoMexOAuthManager.getAccessToken().getAccessToken(), newsFeedItem.getId(), new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    if (!response.isSuccess()) {
                        showInterruptionError();
                    }

                }
            });
        }
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onNetworkWeak() {
    }

    @Override
    public void onNetworkResume() {
    }

    @Override
    public void onRecordStarted(String savePath) {
    }

    @Override
    public void onRecordFinished(String savePath) {
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRecordIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordResume() {
    }

    /**
     * Set by the RTMP callbacks and read by onRtmpDisconnected to decide whether to publish again.
     */
    private boolean isConnecting = false;
    private boolean isConnected = false;

    @Override
    public void onRtmpConnecting(String msg) {
        isConnecting = true;
    }

    @Override
    public void onRtmpConnected(String msg) {
        isConnected = true;
        isConnecting = false;
        // The label turns to STOP once the server connection is up, matching the state onClick
        // reads.
        startStopTextView.setText("STOP");
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpAuthenticationg(String msg) {
    }

    @Override
    public void onRtmpVideoStreaming() {
    }

    @Override
    public void onRtmpStopped() {
    }

    @Override
    public void onRtmpDisconnected() {
        if (mPublisher != null) {
            // Reconnect when the connection dropped without an attempt in progress
            if (!isConnecting && !isConnected) {
                mPublisher.startPublish(rtmpUrl);
            }
        }
        // Cleared only after the check, so the decision uses the state from before this drop.
        // After a full connect isConnected is true, so the first drop skips the restart and clears
        // the flag. A later drop with both flags false calls startPublish again.
        isConnected = false;
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        handleException(e);
    }

    /**
     * Shows the exception message as a short toast; any failure while showing it is ignored, so an
     * error callback never throws back into the publisher.
     */
    private void handleException(Exception e) {
        try {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // The camera always stops on pause. Once the publisher exists, publishing also stops (the
        // button goes back to START and the chronometer to zero) and recording is paused.
        mCameraView.stopCamera();
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.pauseRecord();
            startStopTextView.setText("START");
            stopChronometer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Publishing and recording stop fully here, unlike onPause, which only pauses recording.
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.stopRecord();
        }
        // Removing the runnable ends the self-reposting ping loop; without this it would keep
        // firing after the fragment is gone.
        if (updateCardStatusHandler != null)
            updateCardStatusHandler.removeCallbacks(updateCardStatusRunnable);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(internetConnectivityReceiver);

    }

    /**
     * Expects the activity intent to carry extras; isChatOwner is false when its key is absent.
     */
    private void getIntentData() {
        final Bundle extras = getActivity().getIntent().getExtras();

        rtmpUrl = extras.getString("rtml_url");
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(extras.getBundle("newsfeeditem"));
        isChatOwner = extras.containsKey("is_live_chat_owner") && extras.getBoolean("is_live_chat_owner");
    }

    @Override
    public void onClick(View v) {
        // Both branches do nothing until the delayed publisher exists.
        switch (v.getId()) {
            case R.id.live_broadcast_bt_toggle:
                if (mPublisher != null)
                    mPublisher.switchCamera();
                break;
            case R.id.start_stop:
                if (mPublisher == null) break;
                // The label text is the state: a case-insensitive "start" begins publishing and
                // the timer, any other text stops both.
                if (startStopTextView.getText().toString().toLowerCase().equals("start")) {
                    startStopTextView.setText("STOP");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    mPublisher.startPublish(rtmpUrl);
                    // Requests a camera snapshot, which runs 5000 ms after publishing starts.
                    takeSnapshot();
                } else {
                    startStopTextView.setText("START");
                    stopChronometer();
                    mPublisher.stopPublish();
                }

                break;
        }
    }

    /**
     * The delayed snapshot runs even if publishing has been stopped in the meantime.
     */
    private void takeSnapshot() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraView.takeSnapshot(new CameraPreview.SnapshotCallback() {
                    @Override
                    public void onSnapshotTaken(Bitmap bitmap) {
                    }
                });
            }
        }, 5000);

    }

    /**
     * Passes the new orientation to the publisher so the stream follows the device rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPublisher != null)
            mPublisher.setScreenOrientation(newConfig.orientation);
    }


    /**
     * Sorts the three local broadcast actions registered in registerReceiver. A lost connection
     * shows a one-button dialog that closes the activity, a chat end asks the owner to confirm but
     * closes the activity at once for others, and a failure shows the interruption dialog.
     */
    private BroadcastReceiver internetConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Broadcats_internet_dissconected")) {
               if (getActivity()!=null)
                ((ParentBaseActivity) getActivity()).showDialogWithOneButton(getString(R.string.error_connetion_lost), getString(R.string.button_ok).toUpperCase(), new IDialogListener() {
                    @Override
                    public void onDialogAction(String tag, String action) {
                        if (getActivity()!=null)
                        getActivity().finish();
                    }
                });

            } else if (intent.getAction().equals("liveVideoChatEnd")) {
                if (isChatOwner) showEndLiveChatDialog();
                else getActivity().finish();

            } else if (intent.getAction().equals("LiveChatFailure")) {
                showInterruptionError();
            }
        }
    };

    /**
     * Only the "ok" action ends the chat; cancel leaves the stream running.
     */
    private void showEndLiveChatDialog() {
        ((ParentBaseActivity) getActivity()).showDialog(getString(R.string.text_leave_live_chat), getString(R.string.cancel), getString(R.string.button_ok), new IDialogListener() {
            @Override
            public void onDialogAction(String tag, String action) {
                if (action.equals("ok"))
                    endLiveChat();
            }
        });
    }

    /**
     * Shows a wait dialog and asks the server to end the chat for the content id. Once any result
     * arrives, success or not, it broadcasts the ended action with the item id, finishes the
     * activity and stops publishing and recording.
     */
    private void endLiveChat() {
        showProgressDialog(R.string.dialog_msg_wait);
        RestContext.endLiveChatAsync(String.valueOf(newsFeedItem.getContent().getId()), 5, new OnResultListener<Response>() {
            @Override
            public void onResult(Response result) {
                dismissProgressDialog();
                // Sent with the activity's sendBroadcast, not LocalBroadcastManager, so receivers
                // registered through the context get it.
                Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.ACTION_LIVE_VIDEO_CHAT_ENDED");
                intent.putExtra("item", newsFeedItem.getId());
                if (null != getActivity()) {
                    getActivity().sendBroadcast(intent);
                    getActivity().finish();
                }

                if (mPublisher != null) {
                    mPublisher.stopPublish();
                    mPublisher.stopRecord();
                }

            }
        });
    }


    /**
     * Returns quietly when detached; an IllegalStateException while showing the dialog is logged
     * instead of thrown. Confirming with ok ends the chat.
     */
    private void showInterruptionError() {
        if (getActivity() == null) return;
        try {
            ParentBaseActivity activity = (ParentBaseActivity) getActivity();
            activity.showDialogWithOneButton(getString(R.string.error_interruption), getString(R.string.button_ok).toUpperCase(), new IDialogListener() {
                @Override
                public void onDialogAction(String tag, String action) {
                    if (action.equals("ok") && (getActivity() != null))
                        endLiveChat();
                }
            });
        } catch (IllegalStateException e) {
            AndroidLogger.logException(e.getMessage());
        }

    }

    /**
     * The camera restarts here only once the publisher exists; on first entry the delayed runnable
     * in initialize starts it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPublisher != null) {
            mCameraView.startCamera();
        }
    }

    /**
     * Stops publishing without touching the label, the chronometer or recording.
     */
    private void stopStreaming() {
        if (null != mPublisher) {
            mPublisher.stopPublish();
        }
    }
}
