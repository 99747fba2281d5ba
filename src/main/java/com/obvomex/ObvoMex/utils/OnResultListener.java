/*
 * Generic single-method callback that hands one result of type T back to its caller.
 */
package com.obvomex.ObvoMex.utils;

public interface OnResultListener<T> {
    void onResult(T result);
}
