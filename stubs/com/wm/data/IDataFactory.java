// Stand-in for webMethods Integration Server: creates IData documents.
package com.wm.data;

import java.util.ArrayList;
import java.util.List;

public class IDataFactory {

    public static IData create() {
        return new Document();
    }

    /** An ordered list of entries; a key may repeat. */
    private static final class Document implements IData {
        private final List<Object[]> entries = new ArrayList<Object[]>();

        public IDataCursor getCursor() {
            return new Cursor();
        }

        /** Stands on entry pos when onEntry, else just before entry pos. */
        private final class Cursor implements IDataCursor {
            private int pos = 0;
            private boolean onEntry = false;

            private boolean moveTo(int from, String key) {
                for (int i = from; i < entries.size(); i++) {
                    if (key == null || key.equals(entries.get(i)[0])) {
                        pos = i;
                        onEntry = true;
                        return true;
                    }
                }
                return false;
            }

            public boolean first() { return moveTo(0, null); }
            public boolean first(String key) { return moveTo(0, key); }
            public boolean next() { return next(null); }

            public boolean next(String key) {
                if (moveTo(onEntry ? pos + 1 : pos, key)) return true;
                pos = entries.size();
                onEntry = false;
                return false;
            }

            public boolean hasMoreData() { return onEntry && pos < entries.size(); }
            public String getKey() { return hasMoreData() ? (String) entries.get(pos)[0] : null; }
            public Object getValue() { return hasMoreData() ? entries.get(pos)[1] : null; }

            public void setValue(Object value) {
                if (hasMoreData()) entries.get(pos)[1] = value;
            }

            public void insertAfter(String key, Object value) {
                int at = onEntry ? pos + 1 : Math.min(pos, entries.size());
                entries.add(at, new Object[] {key, value});
                pos = at;
                onEntry = true;
            }

            public boolean delete() {
                if (!hasMoreData()) return false;
                entries.remove(pos);
                onEntry = false;
                return true;
            }

            public void destroy() {
                onEntry = false;
            }
        }
    }
}
