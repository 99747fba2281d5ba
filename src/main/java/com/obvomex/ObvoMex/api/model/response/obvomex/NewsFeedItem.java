/*
 * Gson builds this tree from feed or publish answers. The item holds its own string id and a
 * Content, which nests Images and then Image for the thumbnail address. Any level is null when its
 * key is missing, so reaching the thumbnail needs a null check at each step.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * A feed item: a merchandise card or a self-published post, with its content.
 */
public class NewsFeedItem {
    /**
     * Separate from Content's numeric id; the broadcast screen takes its chat id from the numeric
     * one.
     */
    private String id;
    private Content content;

    public String getId() {
        return id;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private long id;
        private String title;
        private String caption;
        private String description;
        private Images images;
        private String price;
        /**
         * Prices stay the strings the server sends; nothing here parses them.
         */
        private String variant_max_price;
        private String callToAction;
        private String productType;
        private boolean locked;
        /**
         * Zero when the key is absent, just as locked then reads false.
         */
        private double vipDiscountPercent;

        public long getId() {
            return id;
        }

        /**
         * Returns the same value as getId under a second accessor name.
         */
        public long get_id() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCaption() {
            return caption;
        }

        public String getDescription() {
            return description;
        }

        public Images getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public String getVariant_max_price() {
            return variant_max_price;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getProductType() {
            return productType;
        }

        public boolean isLocked() {
            return locked;
        }

        public double getVipDiscountPercent() {
            return vipDiscountPercent;
        }
    }

    public static class Images {
        private Image thumbnail;

        public Image getThumbnail() {
            return thumbnail;
        }
    }

    public static class Image {
        private String originalUrl;

        public String getOriginalUrl() {
            return originalUrl;
        }
    }
}
