/*
 * Holds the User that AppDelegate passes in at start; the field is final, so it never changes.
 */
package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.dao.User;

/**
 * Local data of the signed-in account.
 */
public class DataContext {
    private final User localUser;

    public DataContext(User localUser) {
        this.localUser = localUser;
    }

    public User getLocalUser() {
        return localUser;
    }
}
