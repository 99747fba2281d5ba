/*
 * Shows a bottom sheet of subscription levels from which several can be chosen, built on the same
 * options layout as the single-select sheet. The caller sets a title, a listener, the levels and
 * any preselected levels, then shows it. Apply passes the adapter's selected set to the listener
 * and dismisses; the close icon dismisses without reporting.
 */
package com.obvomex.ObvoMex.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.listeners.OnItemSelectedListener;
import com.obvomex.ObvoMex.ui.adapter.SubscriptionSelectBottomSheetAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class SubscriptionSelectBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private SubscriptionSelectBottomSheetAdapter adapter;
    /**
     * Receives the whole selected list; the position argument is always -1 because there is no
     * single selected position.
     */
    private OnItemSelectedListener<List<SubscriptionLevelBean>> onItemSelectedListener;
    private TextView tvTitle;

    public SubscriptionSelectBottomSheet(@NonNull Context context) {
        super(context);
        init();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<List<SubscriptionLevelBean>> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void init() {
        setContentView(R.layout.bottom_sheet_self_publish_options);
        // Not cancelable, so the back key and outside taps do not close the sheet; only the close
        // icon and Apply do.
        setCancelable(false);
        setTheme();
        setUpRecyclerView();
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void setTheme() {
        View view = findViewById(R.id.tv_apply);
        Drawable drawable = AppUtils.changeDrawableColor(
                ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta),
                AppUtils.getObvomexPrimaryColorCms(getContext()));
        view.setBackground(drawable);
    }

    private void setUpRecyclerView() {
        RecyclerView rvOptions = findViewById(R.id.rv_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        adapter = new SubscriptionSelectBottomSheetAdapter(getContext());
        rvOptions.setAdapter(adapter);
    }

    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTitleText(int stringResId) {
        tvTitle.setText(stringResId);
    }

    /**
     * A null selectedSubScriptions leaves the adapter's current selection unchanged; otherwise the
     * selection is handed over before the items are added.
     */
    public void addItems(List<SubscriptionLevelBean> items,
                         List<SubscriptionLevelBean> selectedSubScriptions) {
        if (selectedSubScriptions != null)
            adapter.setSelectedSubscriptionSet(selectedSubScriptions);
        adapter.addAll(items);
    }

    @Override
    public void onClick(View v) {
        // Close and Apply both fall through to the shared dismiss; clicks from any other view
        // return without dismissing.
        switch (v.getId()) {
            case R.id.iv_close:
                break;
            case R.id.tv_apply:
                onApplyClicked();
                break;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Passes the adapter's selected subscription set with -1 as the position. Without a listener
     * the selection is discarded and the sheet still closes.
     */
    private void onApplyClicked() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(adapter.getSelectedSubscriptionSet(), -1);
        }
    }
}
