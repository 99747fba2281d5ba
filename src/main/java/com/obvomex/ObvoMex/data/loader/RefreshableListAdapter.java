package com.obvomex.ObvoMex.data.loader;

import java.util.List;

/**
 * A list adapter that takes batches of items loaded from the server.
 */
public interface RefreshableListAdapter<T> {
    void addItems(List<T> items);

    void addOrUpdateItems(List<T> items);
}
