/*
 * The item is packed into the arguments by newInstance and unpacked in onCreateView. Its content
 * fills the bound views.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.databinding.FragmentProductVariantBinding;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * The product page of a merchandise item: name, price, title and description.
 */
public class ProductVariantFragment extends BaseFragment {

    public static ProductVariantFragment newInstance(NewsFeedItem item) {
        ProductVariantFragment fragment = new ProductVariantFragment();
        // The whole class-plus-JSON bundle becomes the arguments, so the item survives fragment
        // recreation.
        fragment.setArguments(ConversionHelper.objectToBundle(item));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentProductVariantBinding binding = FragmentProductVariantBinding.inflate(inflater, container, false);
        NewsFeedItem.Content content = ((NewsFeedItem) ConversionHelper.objectFromBundle(getArguments())).getContent();
        // The name view shows the content's title, while tvTitle below shows its caption.
        binding.tvPName.setText(content.getTitle());
        // A blank price leaves the text empty instead of being formatted.
        binding.tcvPrice.setText(StringUtils.isBlank(content.getPrice()) ? "" : StringUtils.formatPrice(content.getPrice()));
        binding.tvTitle.setText(content.getCaption());
        binding.tvDescription.setText(content.getDescription());
        // A null or empty thumbnail URL shows the empty-image view; the images and thumbnail
        // objects themselves must be present.
        boolean noImage = TextUtils.isEmpty(content.getImages().getThumbnail().getOriginalUrl());
        binding.ivEmptyView.setVisibility(noImage ? View.VISIBLE : View.GONE);
        return binding.getRoot();
    }
}
