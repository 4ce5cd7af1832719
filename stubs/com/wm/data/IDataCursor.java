// Stand-in for webMethods Integration Server: a cursor over the entries of an IData.
package com.wm.data;

public interface IDataCursor {
    boolean first();
    boolean first(String key);
    boolean next();
    boolean next(String key);
    boolean hasMoreData();
    String getKey();
    Object getValue();
    void setValue(Object value);
    void insertAfter(String key, Object value);
    boolean delete();
    void destroy();
}
