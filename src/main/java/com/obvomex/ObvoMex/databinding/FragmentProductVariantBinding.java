/*
 * Binds the views of the product variant fragment layout to typed fields, so callers get each
 * widget without looking it up by id. A static table maps view ids to slots, and the constructor
 * reads those slots from the array that mapBindings fills, casts each one and then marks the
 * binding dirty. The binding holds no variables, so invalidateAll, executeBindings and
 * hasPendingBindings only move a dirty flag between nonzero and zero. Callers enter through an
 * inflate overload, or through bind on a view already inflated from this layout, whose root tag
 * must match.
 */
package com.obvomex.ObvoMex.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.widget.CirclePageIndicator;
import com.obvomex.ObvoMex.ui.widget.CustomViewPager;
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoItalicTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView;
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView;
import com.obvomex.ObvoMex.ui.widget.base.BaseCustomEditText;
import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Each public final field is set once in the constructor and refers to a view inside the inflated
 * tree; there are no setters, so a new view tree needs a new binding instance.
 */
public class FragmentProductVariantBinding extends ViewDataBinding {
    /**
     * Null tells mapBindings that no included layouts are bound through this class.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slot indexes, from 2 to 24, into the constructor's bindings
     * array; slots 0 and 1 are absent because those two views are located without an id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final MultipleSelectedDropDownListLable btnQty;
    public final RelativeLayout btnsaveContinue;
    public final BaseTextView charLimit;
    public final CirclePageIndicator circularPagerIndicator;
    public final BaseCustomEditText etGiftComments;
    public final LinearLayout inputBoxSendAsAGift;
    public final ImageView ivEmptyView;
    public final LinearLayout llRoot;
    public final LinearLayout llScrollRoot;
    /**
     * The inner LinearLayout at slot 1 is kept privately so its tag can be cleared; it has no
     * public accessor.
     */
    private final LinearLayout mboundView1;
    /**
     * Starts at -1, which is nonzero, so the binding reports pending work even before the
     * constructor calls invalidateAll, which sets it to 1; executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;
    public final RecyclerView rvVariant;
    public final CheckBox sendAsGiftCheckbox;
    public final RobotoRegularTextView tcvPrice;
    public final BaseTextView tvContinue;
    public final RobotoMediumTextView tvDescription;
    public final RobotoRegularTextView tvDescriptionLabel;
    public final RobotoRegularTextView tvHeaderText;
    public final RobotoBoldTextView tvPName;
    public final RobotoRegularTextView tvQuantity;
    public final RobotoItalicTextView tvStockAlert;
    public final RobotoMediumTextView tvTitle;
    public final RobotoRegularTextView tvTitleLabel;
    public final RobotoItalicTextView tvWeight;
    public final CustomViewPager vpImg;
    public final WebView webView;

    static {
        sViewsWithIds.put(R.id.tv_header_text, 2);
        sViewsWithIds.put(R.id.ll_scroll_root, 3);
        sViewsWithIds.put(R.id.vpImg, 4);
        sViewsWithIds.put(R.id.ivEmptyView, 5);
        sViewsWithIds.put(R.id.circularPagerIndicator, 6);
        sViewsWithIds.put(R.id.tvPName, 7);
        sViewsWithIds.put(R.id.tcvPrice, 8);
        sViewsWithIds.put(R.id.tvStockAlert, 9);
        sViewsWithIds.put(R.id.rvVariant, 10);
        sViewsWithIds.put(R.id.tv_quantity, 11);
        sViewsWithIds.put(R.id.btnQty, 12);
        sViewsWithIds.put(R.id.tv_weight, 13);
        sViewsWithIds.put(R.id.send_as_gift_checkbox, 14);
        sViewsWithIds.put(R.id.input_box_send_as_a_gift, 15);
        sViewsWithIds.put(R.id.etGiftComments, 16);
        sViewsWithIds.put(R.id.char_limit, 17);
        sViewsWithIds.put(R.id.btnsave_continue, 18);
        sViewsWithIds.put(R.id.tvContinue, 19);
        sViewsWithIds.put(R.id.tv_title_label, 20);
        sViewsWithIds.put(R.id.tvTitle, 21);
        sViewsWithIds.put(R.id.tv_description_label, 22);
        sViewsWithIds.put(R.id.tvDescription, 23);
        sViewsWithIds.put(R.id.webView, 24);
    }

    public FragmentProductVariantBinding(DataBindingComponent bindingComponent, View root) {
        // Passes 0 as the count of observed fields, since nothing here is observed.
        super(bindingComponent, root, 0);
        // The 25 slots cover indexes 0 through 24: the two views found without an id plus the 23
        // entries of sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.btnQty = (MultipleSelectedDropDownListLable) bindings[12];
        this.btnsaveContinue = (RelativeLayout) bindings[18];
        this.charLimit = (BaseTextView) bindings[17];
        this.circularPagerIndicator = (CirclePageIndicator) bindings[6];
        this.etGiftComments = (BaseCustomEditText) bindings[16];
        this.inputBoxSendAsAGift = (LinearLayout) bindings[15];
        this.ivEmptyView = (ImageView) bindings[5];
        this.llRoot = (LinearLayout) bindings[0];
        // Clears the tag used to find the root during mapping; setRootTag below then stores this
        // binding on the root.
        this.llRoot.setTag(null);
        this.llScrollRoot = (LinearLayout) bindings[3];
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rvVariant = (RecyclerView) bindings[10];
        this.sendAsGiftCheckbox = (CheckBox) bindings[14];
        this.tcvPrice = (RobotoRegularTextView) bindings[8];
        this.tvContinue = (BaseTextView) bindings[19];
        this.tvDescription = (RobotoMediumTextView) bindings[23];
        this.tvDescriptionLabel = (RobotoRegularTextView) bindings[22];
        this.tvHeaderText = (RobotoRegularTextView) bindings[2];
        this.tvPName = (RobotoBoldTextView) bindings[7];
        this.tvQuantity = (RobotoRegularTextView) bindings[11];
        this.tvStockAlert = (RobotoItalicTextView) bindings[9];
        this.tvTitle = (RobotoMediumTextView) bindings[21];
        this.tvTitleLabel = (RobotoRegularTextView) bindings[20];
        this.tvWeight = (RobotoItalicTextView) bindings[13];
        this.vpImg = (CustomViewPager) bindings[4];
        this.webView = (WebView) bindings[24];
        // Ties the root view to this binding, so a later lookup of the binding from that view
        // finds this instance.
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, even though executeBindings has no view
        // values to apply.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        // Synchronized with invalidateAll and executeBindings, so the read sees the flag as those
        // methods last left it.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever asks for a rebind.
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id, accepting the variable without storing it.
        return true;
    }

    protected void executeBindings() {
        // Only clears the dirty flag and writes no view values, so after a rebind that follows
        // invalidateAll, hasPendingBindings returns false.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component; a non-null root with attachToRoot false supplies
        // layout params without adding the view to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil picks this binding class from the layout id.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_product_variant, root, attachToRoot, bindingComponent);
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the root gets no layout params from a parent, then goes
        // through bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_product_variant, null, false), bindingComponent);
    }

    public static FragmentProductVariantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProductVariantBinding bind(View view, DataBindingComponent bindingComponent) {
        // The constant comes first, so a view with a null tag fails the check instead of throwing
        // NullPointerException. For example, a view inflated from another layout carries a
        // different tag and ends at the exception below.
        if ("layout/fragment_product_variant_0".equals(view.getTag())) {
            return new FragmentProductVariantBinding(bindingComponent, view);
        }
        // The message includes the tag that was found, which shows what the view carried instead
        // of the expected value.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
