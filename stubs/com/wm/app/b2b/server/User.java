// Stand-in for webMethods Integration Server: a user account.
package com.wm.app.b2b.server;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }
}
