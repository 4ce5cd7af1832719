// Stand-in for webMethods Integration Server: the user the current thread runs services as.
package com.wm.app.b2b.server;

public class InvokeState {
    private static final ThreadLocal<User> currentUser = new ThreadLocal<User>();

    public static User getCurrentUser() {
        return currentUser.get();
    }

    public static void setCurrentUser(User user) {
        currentUser.set(user);
    }
}
