/*
 * The two broadcast sources that BrightCoveRtmpBean's broadCastType can hold.
 */
package com.obvomex.ObvoMex.enums;

public enum BroadCastType {
    COMPUTER, MOBILE
}
