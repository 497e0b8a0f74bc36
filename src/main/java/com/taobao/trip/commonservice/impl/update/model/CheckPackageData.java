/*
 * Holds a package-check reply: two arrays, core and data, of Data entries that each pair a url
 * with a version string, plus an isCache flag; VersionData copies one entry's ver and url.
 */
package com.taobao.trip.commonservice.impl.update.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckPackageData implements IMTOPDataObject {

    Data[] core;
    Data[] data;
    /**
     * False until setCache is called; the isCache and setCache pair gives the bean property the
     * name cache.
     */
    boolean isCache;

    public Data[] getCore() {
        return core;
    }

    public Data[] getData() {
        return data;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCore(Data[] core) {
        this.core = core;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public static class Data implements IMTOPDataObject {
        private String url;
        private String ver;

        public String getUrl() {
            return url;
        }

        public String getVer() {
            return ver;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

    }

}
