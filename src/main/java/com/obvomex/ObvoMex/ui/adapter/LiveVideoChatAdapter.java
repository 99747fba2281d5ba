/*
 * Backs the live-video comment list with an in-memory list of DiscussionMessage rows, binding each
 * one to a recycled row view that shows avatar, name, text, relative timestamp and verified badge.
 * Server batches arrive through addOrUpdateItems, which prepends only unseen messages. Messages
 * the local user sends arrive through addLocalMessage with a temporary local_N id, which
 * updateItemId later swaps for the server id or drops as a duplicate. Every change ends in
 * notifyDataSetChanged, which also tells the owning fragment to refresh, and taps on an avatar or
 * name go to one ItemClickListener.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.RefreshableListAdapter;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.ui.fragment.LiveVideoCommentListFragmet;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveVideoChatAdapter extends BaseAdapter implements
        RefreshableListAdapter<DiscussionMessage> {

    /**
     * When true, rows bound at a new highest position slide in; addItemWithAnimation sets it and
     * only stopAnimation clears it.
     */
    private boolean doShowAnimation;
    /**
     * Highest position bound so far; it starts at 0, so the first row never animates, and it never
     * decreases, so scrolling back up replays nothing.
     */
    private int lastPosition;

    /**
     * Holds a row's child views, found once at inflation and stored as the view tag so recycled
     * rows skip findViewById.
     */
    private static class ViewHolder {
        private ImageView authorImage;
        private TextView username, tvTimeStamp;
        private TextView messageText, tvVerified;
        private ImageView ivVerfied;

    }

    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private List<DiscussionMessage> mObjects = new ArrayList<DiscussionMessage>();
    private UserDiscussionGroup to;
    private Context mContext;
    /**
     * Object id and vote score of the first message of the latest non-empty server batch, returned
     * by getLastSyncedId.
     */
    private DiscussionMessageAdapter.LastSyncMessageDetail lastSynchedMsgDetail = new DiscussionMessageAdapter.LastSyncMessageDetail();
    /**
     * Guards mObjects on the append, prepend and id-update paths.
     */
    private final Object mLock = new Object();
    private LiveVideoCommentListFragmet fragment;
    /**
     * Counter behind temporary ids: successive local messages get local_0, local_1 and so on.
     */
    private int cachedCount;
    /**
     * Scratch list reused by addOrUpdateItems and cleared at the start of each batch.
     */
    private ArrayList<DiscussionMessage> localMsgs = new ArrayList<DiscussionMessage>();

    public LiveVideoChatAdapter(Context pContext, UserDiscussionGroup to,
                                LiveVideoCommentListFragmet fragment) {
        this.mContext = pContext;
        this.to = to;
        this.fragment = fragment;

    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public DiscussionMessage getItem(int i) {
        return this.mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever messages are prepended.
        return i;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;


            // Only a fresh row needs inflating and a new holder; a recycled row brings its holder
            // in the tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_live_video_chat_msg, null);

                itemHolder = new ViewHolder();

                itemHolder.authorImage = convertView
                        .findViewById(R.id.user_avatar);
                itemHolder.messageText = convertView
                        .findViewById(R.id.message_text);
                itemHolder.username = convertView
                        .findViewById(R.id.tvUserName);
                itemHolder.tvVerified = convertView
                        .findViewById(R.id.tvVerified);
                itemHolder.ivVerfied = convertView
                        .findViewById(R.id.ivVerified);
                itemHolder.tvTimeStamp = convertView
                        .findViewById(R.id.tv_timestamp);
                itemHolder.tvTimeStamp.setVisibility(View.VISIBLE);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }


        DiscussionMessage message = getItem(position);

            ImageHelper.displayAvatarImage(message.getCreatedByUser()
                    .getPhotoThumbUrl(), itemHolder.authorImage);

            itemHolder.username.setText(message
                    .getCreatedByUsername());

            // Listeners are reattached on every bind so a recycled row reports its current message
            // and position, not the ones it showed before.
            itemHolder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(itemHolder.username, message, position);
                }
            });

            itemHolder.authorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectToSubItemClick(itemHolder.authorImage, message, position);
                }
            });

            if (MakeMojiProxy.isEnabled()) {
                MakeMojiProxy.setText(
                        MakeMojiProxy.fromPlainText(message
                                .getText()), itemHolder.messageText);
            } else {
                itemHolder.messageText.setText(message.getText());
            }

            // LinkMovementMethod makes link spans in the message text respond to taps.
            itemHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            itemHolder.messageText.setTextColor(Color.BLACK);
            itemHolder.tvTimeStamp.setText(DateUtils.timeDiffBetweenNow(message.getCreatedDate(), getContext()));

            // Badges are hidden first because a recycled row may still show the previous author's
            // verified state.
            itemHolder.ivVerfied.setVisibility(View.INVISIBLE);
            itemHolder.tvVerified.setVisibility(View.INVISIBLE);

            if (message.isUserVerified()) {
                itemHolder.tvVerified.setText(message.getVerified_user_label(getContext()));
                AppUtils.setVerifiedDrawable(getContext(), message.getVerified_user_icon(), itemHolder.ivVerfied);
                itemHolder.ivVerfied.setVisibility(View.VISIBLE);
                itemHolder.tvVerified.setVisibility(View.VISIBLE);

                // Icon and label both take the color returned by
                // AppUtils.getObvomexPrimaryColorCms.
                itemHolder.ivVerfied.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
                itemHolder.tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
            }

        // Only rows reaching a new highest position animate: after binding 0 to 5, binding 6
        // animates but rebinding 3 does not.
        if (lastPosition < position) {
            lastPosition = position;
            if (doShowAnimation)
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_bottom));
        }


        return convertView;
    }


    /**
     * Forwards a tap to the registered listener and does nothing when none is set.
     */
    protected final void redirectToSubItemClick(View view, final DiscussionMessage message, int position) {
        if (itemClickListener != null)
            itemClickListener.onItenClick(view, message, position);
    }

    public DiscussionMessageAdapter.LastSyncMessageDetail getLastSyncedId() {
        return lastSynchedMsgDetail;
    }


    @Override
    public void addItems(final List<DiscussionMessage> lostMsgs) {


    }

    public static interface ItemClickListener {
        void onItenClick(View view, final DiscussionMessage item, int position);
    }


    /**
     * Prepends a server batch in its own order, skipping messages already listed. Example: list
     * [C] and batch [A, B, C] give [A, B, C]. A null or empty batch changes nothing, including the
     * sync detail.
     */
    @Override
    public void addOrUpdateItems(final List<DiscussionMessage> msgs) {
        if (msgs != null && msgs.size() != 0) {
            // The batch's first message becomes the sync point before filtering, even if it is
            // already listed.
            lastSynchedMsgDetail.setData(msgs.get(0).getObjectId(), msgs.get(0).getCached_votes_score());
            localMsgs.clear();

            for (int i = 0; i < msgs.size(); i++) {
                if (!alreadyContains(msgs.get(i)))
                    localMsgs.add(msgs.get(i));
            }

            synchronized (mLock) {
                mObjects.addAll(0, localMsgs);
            }
            notifyDataSetChanged();
        }
    }

    public String addLocalMessage(String message, Bitmap pImage, boolean isVerified) {
        return addLocalMessage(message, pImage, isVerified, null);
    }

    /**
     * Builds a message from the local user, appends it at the end and returns its temporary id;
     * the caller keeps that id to pass to updateItemId once the server copy arrives.
     */
    public String addLocalMessage(String message, Bitmap pImage, boolean isVerified, List<DiscussionMessage> comment_tag) {
        User user = AppDelegate.getDataContext().getLocalUser();
        DiscussionMessage localMsg = new DiscussionMessage();
        String id = String.format("local_%d", cachedCount++);
        localMsg.setObjectId(id);
        localMsg.setCreatedById(user.getObjectId());
        localMsg.setCreatedByUsername(user.getUsername());
        localMsg.setGroupId(to.getObjectId());
        localMsg.setHasRead(true);
        localMsg.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));
        localMsg.setText(message);
        localMsg.setIsVerified(isVerified ? "true" : "false");
        localMsg.setTagged(user.getTagged());

        if (pImage != null) {
            // Stores an immutable copy, so later changes to the caller's bitmap do not reach the
            // row.
            localMsg
                    .setBitmap(pImage.copy(pImage.getConfig(), false));
        }

        // Avatar URLs are filled in only when a main user is loaded; otherwise they stay unset.
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            localMsg.setUserImage(mainUser.getImgUrl());
            localMsg.setUserImageThumb(mainUser.getThumbImgUrl());
        }

        addItem(localMsg);
        return id;
    }

    public void addItem(DiscussionMessage item) {
        synchronized (mLock) {
            if (!alreadyContains(item)) {
                mObjects.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when the id is already listed or the text is the end-of-chat marker string, so the
     * marker never becomes a row. With an empty list the marker must match case-sensitively; with
     * a non-empty list case is ignored.
     */
    public boolean alreadyContains(final DiscussionMessage item) {
        if (mObjects.size() == 0 && item.getText().equals("kMessage#End$#Chat$=Key")) {
            return true;
        }
        for (int i = 0; i < mObjects.size(); i++) {
            if (mObjects.get(i).getObjectId().equals(item.getObjectId()) || item.getText().equalsIgnoreCase("kMessage#End$#Chat$=Key"))
                return true;
        }

        return false;
    }

    /**
     * Also forwards the refresh to the owning fragment, so every append, prepend and id update
     * reaches it.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (fragment != null)
            fragment.notifyDataSetChanged();
    }

    /**
     * Turns the slide-in animation on before appending; it stays on for later rows until
     * stopAnimation.
     */
    public void addItemWithAnimation(DiscussionMessage item) {
        doShowAnimation = true;
        addItem(item);
    }

    public void remove(DiscussionMessage item) {
        this.mObjects.remove(item);
    }

    public void stopAnimation() {
        doShowAnimation = false;
    }

    /**
     * Resolves a temporary local id. If the server message's id is already listed, the local copy
     * is removed; otherwise the local copy takes the server id. Example: local_2 becomes X when X
     * is absent, and is dropped when X is present.
     */
    public void updateItemId(String tmpId, DiscussionMessage syncedMsg) {
        synchronized (mLock) {
            for (int i = 0; i < getCount(); i++) {
                DiscussionMessage msg = getItem(i);
                if (msg.getObjectId().equals(tmpId)) {
                    if (alreadyContains(syncedMsg))
                        remove(msg);
                    else
                        msg.setObjectId(syncedMsg.getObjectId());
                }
            }
        }
        notifyDataSetChanged();
    }



}
