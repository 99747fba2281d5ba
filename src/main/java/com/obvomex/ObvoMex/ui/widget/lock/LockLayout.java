package com.obvomex.ObvoMex.ui.widget.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

/**
 * The lock over a card: shown while the item is locked to the user, hidden otherwise.
 */
public class LockLayout extends LinearLayout {

    public LockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void checkLockCondition(NewsFeedItem item) {
        setVisibility(item.getContent().isLocked() ? VISIBLE : GONE);
    }
}
