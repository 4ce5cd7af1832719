// Stand-in for webMethods Integration Server: the pipeline document, an ordered list of key/value entries.
package com.wm.data;

public interface IData {
    IDataCursor getCursor();
}
