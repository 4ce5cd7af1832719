// Stand-in for webMethods Integration Server: one entry of the journal log.
package com.wm.app.log;

import com.wm.util.Config;

import java.util.Locale;

public class JournalLogEntry {
    private final String productId;
    private final int major;
    private final int minor;
    private final int level;
    private final String text;

    public JournalLogEntry(String productId, int major, int minor, int level, String text) {
        this.productId = productId;
        this.major = major;
        this.minor = minor;
        this.level = level;
        this.text = text;
    }

    public String getDefaultText() { return text; }

    /** The text in the given locale; the stand-in has one language. */
    public String getMessage(Locale locale, Object[] args, ClassLoader loader) { return text; }

    public int getMajor() { return major; }
    public int getMinor() { return minor; }
    public int getLevel() { return level; }
    public String getProductId() { return productId; }
    public String getSystemId() { return Config.getLocalHost().getHostName(); }
}
