/*
 * Merchandise card colours read from the client's home_screen object; each stays the JSON string
 * as given, or null when its key is missing.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

public class HomeScreenBean {
    private String merchandiseButtonBackgroundColor;
    private String merchandiseButtonTextColor;
    private String merchandiseTitleColor;

    public String getMerchandiseButtonBackgroundColor() {
        return merchandiseButtonBackgroundColor;
    }

    public String getMerchandiseButtonTextColor() {
        return merchandiseButtonTextColor;
    }

    public String getMerchandiseTitleColor() {
        return merchandiseTitleColor;
    }
}
