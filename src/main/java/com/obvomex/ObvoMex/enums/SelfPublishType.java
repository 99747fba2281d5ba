/*
 * Post kinds; publish sends the chosen constant's name as the type field.
 */
package com.obvomex.ObvoMex.enums;

public enum SelfPublishType {
    AUDIO, IMAGE, VIDEO, LIVE_CHAT, LIVE_VIDEO_CHAT_YOUTUBE, LIVE_VIDEO_CHAT_BRIGHT_COVE
}
