/*
 * Callback for a picked item together with its list position.
 */
package com.obvomex.ObvoMex.listeners;

public interface OnItemSelectedListener<T> {
    void onItemSelected(T item, int position);
}
