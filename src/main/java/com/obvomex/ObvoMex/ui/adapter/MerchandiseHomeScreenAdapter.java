/*
 * Binds merchandise feed items to home-screen cards in a RecyclerView: title, caption, a rounded
 * thumbnail loaded by Glide, a lock overlay, a VIP discount block and a buy button. Colors for the
 * button, title and countdown text come from the home-screen settings held by AppSession and are
 * applied on each bind over white defaults. The buy button's label comes from the item's
 * call-to-action or its price formatted as US dollars, and taps go to the OnMerchandiseClick
 * passed in. notifyData swaps the whole list and rebinds every row.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.HomeScreenBean;
import com.obvomex.ObvoMex.listeners.OnMerchandiseClick;
import com.obvomex.ObvoMex.ui.custom.roundedimageview.RoundedImageView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DiscountCodeUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MerchandiseHomeScreenAdapter extends RecyclerView.Adapter<MerchandiseHomeScreenAdapter.EventsViewHolder> {
    private Context context = null;
    /**
     * The list reference is held as given, so edits the owner makes to it show up at the next
     * rebind.
     */
    private List<NewsFeedItem> newsFeedItems = null;
    private OnMerchandiseClick onMerchandiseClick = null;


    public MerchandiseHomeScreenAdapter(final Context context, final OnMerchandiseClick onMerchandiseClick, final List<NewsFeedItem> newsFeedItems) {
        this.context = context;
        this.newsFeedItems = newsFeedItems;
        this.onMerchandiseClick = onMerchandiseClick;
    }


    public List<NewsFeedItem> getNewsFeedItems() {
        return newsFeedItems;
    }

    @Override
    public EventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventsViewHolder(LayoutInflater.from(context).inflate(R.layout.items_merch_home_screen, parent, false));
    }

    /**
     * Returns the content _id of the item; RecyclerView uses this only when stable ids are
     * enabled.
     */
    @Override
    public long getItemId(int position) {
        return newsFeedItems.get(position).getContent().get_id();
    }

    /**
     * Replaces the list and rebinds every row; passing null empties the view, because getItemCount
     * treats null as zero.
     */
    public void notifyData(List<NewsFeedItem> items) {
        this.newsFeedItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(EventsViewHolder holder, final int position) {
        final NewsFeedItem newsFeedItem = newsFeedItems.get(position);
        if (newsFeedItem != null) {
            // An empty title or caption clears the text so a recycled card does not keep the
            // previous item's words.
            if (!TextUtils.isEmpty(newsFeedItem.getContent().getTitle())) {
                holder.tvProductTitle.setText(newsFeedItem.getContent().getTitle());
            } else {
                holder.tvProductTitle.setText("");
            }

            if (!TextUtils.isEmpty(newsFeedItem.getContent().getCaption())) {
                holder.tvProductCaption.setText(newsFeedItem.getContent().getCaption());
            } else {
                holder.tvProductCaption.setText("");
            }

            // A failure in the lock check is logged and binding goes on.
            try {
                if (holder.locked_layout != null)
                    ((LockLayout) holder.locked_layout).checkLockCondition(newsFeedItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl())) {
                // Once the bitmap is ready the listener styles the image with radius 30 and no
                // border. Returning false lets Glide also deliver the bitmap to the target as
                // usual, and a failed load returns false too, leaving Glide's default handling.
                Glide.with(holder.itemView.getContext()).load(newsFeedItem.getContent().getImages().getThumbnail().getOriginalUrl()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        holder.productImage.setRadius(30);
                        holder.productImage.setBorderWidth(0);
                        holder.productImage.setBorderColor(0);
                        holder.productImage.setImageBitmap(resource);
                        return false;
                    }
                }).into(holder.productImage);
            } else {
                // A recycled row drops the previous item's request and picture.
                Glide.clear(holder.productImage);
                holder.productImage.setImageDrawable(null);
            }

            // Hands the item, its highest variant price and the discount views to
            // DiscountCodeUtils for the VIP discount display.
            DiscountCodeUtils.checkIfMerchandiseVipDiscountExist(context, newsFeedItem, newsFeedItem.getContent().getVariant_max_price(), holder.rl_merchandise_discount_layout, holder.tv_vip_discount_info, holder.ll_discount_info, false);

            // The click captures this bind's position and item; nothing happens if no click
            // handler was given.
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMerchandiseClick != null)
                        onMerchandiseClick.onBuyNowClicked(position, newsFeedItem);
                }
            });


            // White is reset on every bind; the configured title color below overrides it when
            // present.
            holder.tvDay.setTextColor(Color.WHITE);
            holder.tvHour.setTextColor(Color.WHITE);
            holder.tvMin.setTextColor(Color.WHITE);
            holder.tvSec.setTextColor(Color.WHITE);

            holder.labelDay.setTextColor(Color.WHITE);
            holder.labelHour.setTextColor(Color.WHITE);
            holder.labelMin.setTextColor(Color.WHITE);
            holder.lableSec.setTextColor(Color.WHITE);

            // Settings are read on every bind. Any configured color string must be accepted by
            // Color.parseColor, e.g. "#FF6600", since these calls sit outside any try block.
            HomeScreenBean bean = AppSession.getInstance().getObvoMexClient().getHome_screen();

            if (!TextUtils.isEmpty(bean.getMerchandiseButtonBackgroundColor())) {
                // mutate gives this button its own drawable state, so tinting it does not recolor
                // other users of rounded_corner.
                Drawable back = AppUtils.changeDrawableColor(ContextCompat.getDrawable(context, R.drawable.rounded_corner).mutate(), Color.parseColor(bean.getMerchandiseButtonBackgroundColor()));
                holder.btnBuy.setBackground(back);
            }

            if (!TextUtils.isEmpty(bean.getMerchandiseButtonTextColor())) {
                holder.btnBuy.setTextColor(Color.parseColor(bean.getMerchandiseButtonTextColor()));
            }

            if (!TextUtils.isEmpty(bean.getMerchandiseTitleColor())) {
                holder.tvProductTitle.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.text_sell_end.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.tvDay.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));

                holder.labelDay.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.tvHour.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.labelHour.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));

                holder.tvMin.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.labelMin.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));

                holder.tvSec.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));
                holder.lableSec.setTextColor(Color.parseColor(bean.getMerchandiseTitleColor()));

            }


            // Discount info gets zero vertical margins and its container a 40-pixel bottom margin.
            // The casts require the parents of these views to be a RelativeLayout and a
            // LinearLayout respectively.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ll_discount_info.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            holder.ll_discount_info.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams cellParamns = (LinearLayout.LayoutParams) holder.rl_merchandise_discount_layout.getLayoutParams();

            cellParamns.bottomMargin = 40;
            holder.rl_merchandise_discount_layout.setLayoutParams(cellParamns);

            try {

                // A blank price stays "", so the label carries no amount.
                String price = "";
                if (!StringUtils.isBlank(newsFeedItem.getContent().getPrice())) {
                    try {
                        // Numeric prices are formatted as US currency, e.g. "12.5" gives "$12.50".
                        // A non-numeric value such as "N/A" makes parseDouble throw, and the raw
                        // string is shown instead.
                        price = NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(Double.parseDouble(newsFeedItem.getContent().getPrice()));

                    } catch (Exception ex) {
                        price = newsFeedItem.getContent().getPrice();
                    }
                }

                // A call-to-action text wins over the price label; if formatting the price string
                // fails, the plain buy-now text is used.
                if (!StringUtils.isBlank(newsFeedItem.getContent().getCallToAction())) {
                    holder.btnBuy.setText(newsFeedItem.getContent().getCallToAction());
                } else {
                    try {
                        holder.btnBuy.setText(context.getResources().getString(R.string.text_buy_with_price, price));
                    } catch (Exception e) {
                        holder.btnBuy.setText(context.getResources().getString(R.string.text_buy_now));

                        e.printStackTrace();
                    }
                }


                // For internal and Shopify product types, matched ignoring case, the button is
                // shown and relabeled without a price: the call-to-action if set, otherwise
                // buy-now. Other types keep the label set above and whatever visibility the row
                // already had.
                if (newsFeedItem.getContent().getProductType() != null
                        && (newsFeedItem.getContent().getProductType().equalsIgnoreCase("InternalMerchandise")
                        || newsFeedItem.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise"))) {
                    holder.btnBuy.setVisibility(View.VISIBLE);

                    if (!StringUtils.isBlank(newsFeedItem.getContent().getCallToAction())) {
                        holder.btnBuy.setText(newsFeedItem.getContent().getCallToAction());
                    } else {
                        holder.btnBuy.setText(context.getResources().getString(R.string.text_buy_now));
                    }

                }


            } catch (Exception e) {
                // Any failure while building the label is logged, and the button keeps what was
                // set up to that point.
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return newsFeedItems == null ? 0 : newsFeedItems.size();
    }


    /**
     * Looks up every card view once per inflated row, so later binds reuse these references.
     */
    public class EventsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProductTitle, tvProductCaption;
        public TextView btnBuy;
        public LinearLayout locked_layout;

        RoundedImageView productImage;
        RoundedImageView iv_gradient;
        private RelativeLayout rl_merchandise_discount_layout;
        public TextView tv_vip_discount_info;
        private LinearLayout ll_discount_info;

        public View sale_layout, seperator_line;
        public TextView text_sell_end, time_left_for_sell;
        public LinearLayout timeLayout;

        /**
         * Countdown digits and their labels are recolored together on each bind.
         */
        public TextView tvDay, tvHour, tvMin, tvSec;
        public TextView labelDay, labelHour, labelMin, lableSec;


        EventsViewHolder(View itemView) {
            super(itemView);
            tvProductTitle = itemView.findViewById(R.id.tvProductTitle);
            tvProductCaption = itemView.findViewById(R.id.tvProductCaption);
            productImage = itemView.findViewById(R.id.iv_productImage);
            iv_gradient = itemView.findViewById(R.id.iv_gradient);
            btnBuy = itemView.findViewById(R.id.btnBuy);

            locked_layout = itemView.findViewById(R.id.locked_layout);

            rl_merchandise_discount_layout = itemView.findViewById(R.id.rl_merchandise_discount_layout);
            tv_vip_discount_info = itemView.findViewById(R.id.tv_vip_discount_info);
            ll_discount_info = itemView.findViewById(R.id.ll_discount_info);

            sale_layout = itemView.findViewById(R.id.sale_layout);
            text_sell_end = itemView.findViewById(R.id.text_sell_end);

            timeLayout = itemView.findViewById(R.id.container_time);

            tvDay = itemView.findViewById(R.id.day_text);
            tvHour = itemView.findViewById(R.id.hours_text);
            tvMin = itemView.findViewById(R.id.minute_text);
            tvSec = itemView.findViewById(R.id.secs_text);


            labelDay = itemView.findViewById(R.id.day_label);
            labelHour = itemView.findViewById(R.id.hours_label);
            labelMin = itemView.findViewById(R.id.minute_label);
            lableSec = itemView.findViewById(R.id.secs_label);

            time_left_for_sell = itemView.findViewById(R.id.time_left_for_sell);
            seperator_line = itemView.findViewById(R.id.seperator_line);
        }
    }
}
