package com.obvomex.ObvoMex.api.model.response;

import java.util.List;

/**
 * Server answer holding a list of items (feed, chat messages) or the one item a post created.
 */
public class ItemsResponse<T> extends Response {
    private List<T> items;
    private T item;

    public List<T> getItems() {
        return items;
    }

    public T getItem() {
        return item;
    }
}
