/*
 * Shows a bottom sheet of strings from which one is chosen. The caller sets a title, a listener
 * and items, then shows it. Apply reports the adapter's selected item and position to the listener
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
import com.obvomex.ObvoMex.listeners.OnItemSelectedListener;
import com.obvomex.ObvoMex.ui.adapter.SingleSelectBottomSheetAdapter;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class SingleSelectBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private SingleSelectBottomSheetAdapter adapter;
    private TextView tvTitle;

    private OnItemSelectedListener<String> onItemSelectedListener;

    public SingleSelectBottomSheet(@NonNull Context context) {
        super(context);
        init();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<String> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void init() {
        setContentView(R.layout.bottom_sheet_self_publish_options);
        // Not cancelable, so the back key and outside taps do not close the sheet; only the close
        // icon and Apply do.
        setCancelable(false);
        setTheme();
        setUpRecyclerView();
        // tvTitle is assigned during construction, so setTitleText can be called straight after
        // creating the sheet.
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    private void setUpRecyclerView() {
        RecyclerView rvOptions = findViewById(R.id.rv_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));
        adapter = new SingleSelectBottomSheetAdapter(getContext());
        rvOptions.setAdapter(adapter);
    }


    /**
     * Tints the Apply button's CTA shape with the CMS primary colour from AppUtils.
     */
    private void setTheme() {
        View view = findViewById(R.id.tv_apply);
        Drawable drawable = AppUtils.changeDrawableColor(
                ContextCompat.getDrawable(getContext(), R.drawable.shape_self_publish_cta),
                AppUtils.getObvomexPrimaryColorCms(getContext()));
        view.setBackground(drawable);
    }

    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTitleText(int stringResId) {
        tvTitle.setText(stringResId);
    }

    /**
     * selectedPosition indexes into items: for example, three items with position 1 mark the
     * second. The position is handed to the adapter before the items.
     */
    public void addItems(List<String> items, int selectedPosition) {
        adapter.setSelectedPosition(selectedPosition);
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
                if (onItemSelectedListener != null) {
                    // The listener is optional; without one, Apply just closes the sheet.
                    onItemSelectedListener.onItemSelected(adapter.getSelectedItem(),
                            adapter.getSelectedPosition());
                }
                break;
            default:
                return;
        }
        dismiss();
    }
}
