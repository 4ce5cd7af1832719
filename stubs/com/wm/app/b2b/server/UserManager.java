// Stand-in for webMethods Integration Server: the user accounts; Administrator is built in.
package com.wm.app.b2b.server;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
    private static final Map<String, User> users = new HashMap<String, User>();

    static {
        users.put("Administrator", new User("Administrator"));
    }

    public static synchronized User getUser(String name) {
        return users.get(name);
    }
}
