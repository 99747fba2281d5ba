/*
 * The dialog collects three choices and sends them together on Publish: a title typed in,
 * subscription levels picked in a multi-select sheet, and a price picked in a single-select sheet.
 * The publish type and the optional RTMP bean travel in the fragment arguments and are read back
 * in onCreate. While the request runs, the loader shows. Success either starts the broadcast
 * activity or shows a toast, and the dialog then closes. Failure keeps the dialog open.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.BrightCoveRtmpBean;
import com.obvomex.ObvoMex.api.model.response.ItemsResponse;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.BroadCastType;
import com.obvomex.ObvoMex.enums.SelfPublishType;
import com.obvomex.ObvoMex.ui.activity.StreamaxiaBroadcastActivity;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of self-publishing: a title, who can see the post (subscription levels) and its
 * price (a single purchase), then Publish. A mobile Bright Cove broadcast goes live on this device
 * once the post exists.
 */
public class SelfPublishOptionsDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "SelfPublishOptionsDialog";
    private SelfPublishType selfPublishType;
    private BrightCoveRtmpBean brightCoveRtmpBean;
    /**
     * An empty list means everyone can see the post; the label shows the "everyone" text in that
     * case.
     */
    private List<SubscriptionLevelBean> selectedLevels = new ArrayList<>();
    /**
     * -1 means no price row is picked yet; the value is handed back to the sheet so it can check
     * the current row.
     */
    private int selectedPricePosition = -1;
    /**
     * null means free; this is what publish sends when no price was picked.
     */
    private String selectedPrice;
    private EditText etTitle;
    private TextView tvWhoCanSee, tvPrice;
    private LoaderView loaderView;

    /**
     * For the fragment manager, which makes the dialog again from its arguments.
     */
    public SelfPublishOptionsDialog() {
    }

    public SelfPublishOptionsDialog(SelfPublishType selfPublishType) {
        Bundle args = new Bundle();
        args.putSerializable("self_publish_type", selfPublishType);
        setArguments(args);
    }

    public void setBrightCoveRtmpBean(BrightCoveRtmpBean brightCoveRtmpBean) {
        // requireArguments only works after the type constructor has set arguments. The bean is
        // read once, in onCreate, so it must be set before the dialog is created to take effect.
        requireArguments().putBundle("rtmp_bean", ConversionHelper.objectToBundle(brightCoveRtmpBean));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfPublishType = (SelfPublishType) requireArguments().getSerializable("self_publish_type");
        Bundle bean = requireArguments().getBundle("rtmp_bean");
        // With no bean, brightCoveRtmpBean stays null. publish then sends a null RTMP URL and ends
        // with the toast instead of a broadcast.
        if (bean != null) brightCoveRtmpBean = (BrightCoveRtmpBean) ConversionHelper.objectFromBundle(bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_self_publish_options, container, false);
        etTitle = view.findViewById(R.id.et_title);
        tvWhoCanSee = view.findViewById(R.id.tv_who_can_see);
        tvPrice = view.findViewById(R.id.tv_price);
        loaderView = view.findViewById(R.id.loaderView);
        tvWhoCanSee.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        view.findViewById(R.id.tv_publish).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.tv_who_can_see:
                openSubscriptionLevels();
                break;
            case R.id.tv_price:
                openPrices();
                break;
            case R.id.tv_publish:
                publish();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void openSubscriptionLevels() {
        SubscriptionSelectBottomSheet sheet = new SubscriptionSelectBottomSheet(requireContext());
        sheet.setTitleText(R.string.text_who_can_see);
        // The current selection is passed in so the sheet opens with those levels already checked.
        sheet.addItems(AppDelegate.getInstance().getSubscriptionLevelList(), selectedLevels);
        sheet.setOnItemSelectedListener((levels, position) -> {
            // The sheet's result replaces the previous selection rather than adding to it.
            selectedLevels = levels;
            List<String> names = new ArrayList<>();
            for (SubscriptionLevelBean level : levels) names.add(level.getName());
            // Picking Gold and Silver shows "Gold, Silver"; picking nothing shows the "everyone"
            // text.
            tvWhoCanSee.setText(names.isEmpty() ? getString(R.string.text_everyone) : TextUtils.join(", ", names));
        });
        sheet.show();
    }

    private void openPrices() {
        SingleSelectBottomSheet sheet = new SingleSelectBottomSheet(requireContext());
        sheet.setTitleText(R.string.text_price);
        sheet.addItems(AppDelegate.getInstance().getSinglePurchasesList(), selectedPricePosition);
        sheet.setOnItemSelectedListener((price, position) -> {
            // Position and price are stored together so reopening the sheet checks the same row
            // publish will send.
            selectedPricePosition = position;
            selectedPrice = price;
            // A null price from the sheet shows the "free" text; any other price is formatted for
            // display.
            tvPrice.setText(price == null ? getString(R.string.text_free) : StringUtils.formatPrice(price));
        });
        sheet.show();
    }

    private void publish() {
        List<Long> levelIds = new ArrayList<>();
        // Only the level ids go to the server, not the level objects.
        for (SubscriptionLevelBean level : selectedLevels) levelIds.add(level.getId());
        String rtmpUrl = brightCoveRtmpBean == null ? null : brightCoveRtmpBean.getRtmpUrl();
        loaderView.setVisibility(View.VISIBLE);
        RestContext.publish(selfPublishType, etTitle.getText().toString(), levelIds, selectedPrice, rtmpUrl, response -> {
            // The response can arrive after the dialog was dismissed. Without this check, the
            // loader and getString calls would act on a detached fragment.
            if (!isAdded()) return;
            loaderView.setVisibility(View.GONE);
            if (!response.isSuccess()) {
                Toast.makeText(getActivity(), response.getRestError().getErrorMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // A successful publish response is read as an ItemsResponse that carries the new post.
            NewsFeedItem item = ((ItemsResponse<NewsFeedItem>) response).getItem();
            // Only a MOBILE broadcast goes live here. Any other type, or no bean at all, just
            // confirms with a toast.
            if (brightCoveRtmpBean != null && brightCoveRtmpBean.getBroadCastType() == BroadCastType.MOBILE) {
                Intent intent = new Intent(getActivity(), StreamaxiaBroadcastActivity.class);
                intent.putExtra("rtml_url", rtmpUrl);
                // The post travels as a class-name-plus-JSON bundle from ConversionHelper.
                intent.putExtra("newsfeeditem", ConversionHelper.objectToBundle(item));
                intent.putExtra("is_live_chat_owner", true);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), R.string.text_published, Toast.LENGTH_SHORT).show();
            }
            dismiss();
        });
    }
}
