// Stand-in for webMethods Integration Server: a package, its folder and its manifest.v3.
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class Package {
    private final String name;
    private final File dir;

    public Package(String name, File dir) {
        this.name = name;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public Store getStore() {
        return new Store();
    }

    public Manifest getManifest() {
        return new Manifest();
    }

    public File getManifestFile() {
        return new File(dir, "manifest.v3");
    }

    /** The manifest's values, empty when the package has no readable manifest. */
    public Values readManifest() {
        try {
            return (Values) new XMLCoder().readFromFile(getManifestFile());
        } catch (IOException e) {
            return new Values();
        }
    }

    public class Store {
        public File getPackageDir() {
            return dir;
        }
    }

    public class Manifest {
        public IData getProperties() {
            return toIData(readManifest());
        }
    }

    private static IData toIData(Values values) {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            cursor.insertAfter(entry.getKey(), value instanceof Values ? toIData((Values) value) : value);
        }
        cursor.destroy();
        return data;
    }
}
