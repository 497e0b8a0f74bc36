// Stand-in for the template descriptor of the outside dynamic-template engine (DinamicX): name and version.
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String name;
    public long version;
}
