/*
 * Lets data binding find the binding for a layout: a layout id or a root view's tag resolves only
 * for fragment_product_variant, and anything else yields null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.databinding.FragmentProductVariantBinding;

/**
 * What the data-binding compiler would generate (DataBindingUtil creates it): maps the app's one
 * binding layout, fragment_product_variant, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The tag that the binding layout's root view carries; getLayoutId matches it exactly.
     */
    private static final String PRODUCT_VARIANT_TAG = "layout/fragment_product_variant_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.fragment_product_variant ? FragmentProductVariantBinding.bind(view, component) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds as an array of root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return PRODUCT_VARIANT_TAG.equals(tag) ? R.layout.fragment_product_variant : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
