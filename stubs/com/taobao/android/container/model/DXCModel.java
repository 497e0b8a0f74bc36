// Stand-in for a node of the outside DinamicX container's model tree: its id, template, fields, render type,
// children, and the engine whose list shows it (a tab root has an engine of its own).
package com.taobao.android.container.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DXCModel {
    private final String id;
    private final JSONObject data;
    private final DXTemplateItem templateItem = new DXTemplateItem();
    private final DMComponent dmComponent;
    private final List<DXCModel> children = new ArrayList<>();
    private DXCModel parent;
    private ContainerEngine engine;

    public DXCModel(String id, JSONObject data) {
        this.id = id;
        this.data = data == null ? new JSONObject() : data;
        JSONObject template = this.data.getJSONObject("template");
        if (template != null) {
            templateItem.name = template.getString("name");
            templateItem.version = template.getLongValue("version");
        }
        JSONObject fields = this.data.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            this.data.put("fields", fields);
        }
        dmComponent = new DMComponent(fields);
    }

    public String getId() {
        return id;
    }

    /** The model's own JSON: "template" (name, version, and the inline "widget", "attrs", "events"), "fields", "render", "layout". */
    public JSONObject getData() {
        return data;
    }

    public DXTemplateItem getTemplateItem() {
        return templateItem;
    }

    public DMComponent getDMComponent() {
        return dmComponent;
    }

    public String getRenderType() {
        return data.getString("render");
    }

    public boolean isTabs() {
        return "tabs".equals(data.getString("layout"));
    }

    public List<DXCModel> getChildren() {
        return children;
    }

    public DXCModel getParent() {
        return parent;
    }

    public void addChild(int index, DXCModel child) {
        child.parent = this;
        children.add(Math.max(0, Math.min(index, children.size())), child);
    }

    public void removeChildAtIndex(int index) {
        children.remove(index).parent = null;
    }

    public ContainerEngine getEngine() {
        return engine;
    }

    public void setEngine(ContainerEngine engine) {
        this.engine = engine;
    }

    public DXCModel find(String modelId) {
        if (id.equals(modelId)) {
            return this;
        }
        for (DXCModel child : children) {
            DXCModel found = child.find(modelId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The component's data fields. */
    public static class DMComponent {
        private final JSONObject fields;

        DMComponent(JSONObject fields) {
            this.fields = fields;
        }

        public JSONObject getFields() {
            return fields;
        }
    }
}
