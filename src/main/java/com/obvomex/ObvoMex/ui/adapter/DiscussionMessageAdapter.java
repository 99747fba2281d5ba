package com.obvomex.ObvoMex.ui.adapter;

/**
 * Holds the chat's sync marker type.
 */
public class DiscussionMessageAdapter {

    /**
     * The id and vote score of the first message of the last batch synced from the server.
     */
    public static class LastSyncMessageDetail {
        private String id;
        private int score;

        public void setData(String id, int score) {
            this.id = id;
            this.score = score;
        }
    }
}
