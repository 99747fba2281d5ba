/*
 * Starts the app: onCreate loads the session from assets, then builds the DataContext from the
 * session's user, and static getters hand both to the rest of the app. The self-publish option
 * lists are plain fields that start null and hold whatever a caller last set.
 */
package com.obvomex.ObvoMex;

import android.app.Application;

import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.DataContext;

import java.util.List;

/**
 * The application: loads the session once at start and caches the self-publish options.
 */
public class AppDelegate extends Application {
    /**
     * Set in onCreate, and null before the application is created.
     */
    private static AppDelegate instance;
    private static DataContext dataContext;
    private List<SubscriptionLevelBean> subscriptionLevelList;
    private List<String> singlePurchasesList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before the next line, because AppSession.getInstance() is null until load
        // returns; load throws if session.json is missing, which stops start-up.
        AppSession.load(this);
        dataContext = new DataContext(AppSession.getInstance().getUser());
    }

    public static AppDelegate getInstance() {
        return instance;
    }

    public static DataContext getDataContext() {
        return dataContext;
    }

    public ObvoMexClient getObvomexClient() {
        return AppSession.getInstance().getObvoMexClient();
    }

    public MainUser getMainUser() {
        return AppSession.getInstance().getMainUser();
    }

    public List<SubscriptionLevelBean> getSubscriptionLevelList() {
        return subscriptionLevelList;
    }

    public void setSubscriptionLevelList(List<SubscriptionLevelBean> subscriptionLevelList) {
        this.subscriptionLevelList = subscriptionLevelList;
    }

    public List<String> getSinglePurchasesList() {
        return singlePurchasesList;
    }

    public void setSinglePurchasesList(List<String> singlePurchasesList) {
        this.singlePurchasesList = singlePurchasesList;
    }
}
