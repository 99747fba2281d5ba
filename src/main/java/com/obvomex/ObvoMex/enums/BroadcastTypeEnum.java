/*
 * The broadcast type in SelfPublishPostSetting; Gson matches JSON values to these exact names.
 */
package com.obvomex.ObvoMex.enums;

public enum BroadcastTypeEnum {
    BrightCove, YouTube
}
