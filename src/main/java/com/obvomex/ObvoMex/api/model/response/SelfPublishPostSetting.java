/*
 * Gson fills these fields by name from the client's selfPublishPostSetting object in session.json;
 * every getter returns the raw value, which is null when its key is absent.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;

/**
 * The client's self-publish settings: popup and call-to-action colours, the broadcast
 * instructions (video, merchandise, text) and the broadcast type.
 */
public class SelfPublishPostSetting {
    /**
     * Colours are kept as the strings the JSON gives; nothing here parses or checks them.
     */
    private String popupBackgroundColor;
    private String popupTextColor;
    private String ctaBackgroundColor;
    private String ctaTextColor;
    private String videoUrl;
    private String videoThumbnail;
    private String merchandiseImageUrl;
    private String merchandiseUrl;
    private String merchandiseCtaButtonText;
    private String instructionText;
    /**
     * Gson matches the JSON value against the constant names exactly, BrightCove or YouTube, with
     * case; an unknown value leaves this null instead of failing the parse.
     */
    private BroadcastTypeEnum broadcastType;

    public String getPopupBackgroundColor() {
        return popupBackgroundColor;
    }

    public String getPopupTextColor() {
        return popupTextColor;
    }

    public String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getMerchandiseImageUrl() {
        return merchandiseImageUrl;
    }

    public String getMerchandiseUrl() {
        return merchandiseUrl;
    }

    public String getMerchandiseCtaButtonText() {
        return merchandiseCtaButtonText;
    }

    public String getInstructionText() {
        return instructionText;
    }

    public BroadcastTypeEnum getBroadcastType() {
        return broadcastType;
    }
}
