/*
 * Maps component names to component classes in two layers: a default table filled in the static
 * initializer, and per-view override tables added through registerCSComponent. Lookups check the
 * view's override table first and fall back to the default table. Both registration paths keep the
 * first class stored for a name and ignore later ones. The tables are static, unsynchronized
 * HashMaps shared by every caller.
 */
package com.taobao.trip.commonbusiness.cityselect;

import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSCountryGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSImageGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSListLineComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSTitleComponent;

import java.util.HashMap;
import java.util.Map;

public class CSComponentFactory {
    /**
     * Default table keyed by component name; used when a view has no override for that name.
     */
    private static Map<String, Class<? extends CSBaseComponent>> sComponentList = new HashMap<String, Class<? extends CSBaseComponent>>();
    /**
     * Outer key is the view name and inner key is the component name.
     */
    private static Map<String,Map<String,Class<? extends CSBaseComponent>>> sBizComponentList = new HashMap<String, Map<String, Class<? extends CSBaseComponent>>>();

    static{
        addDefaultComponent("list", CSListLineComponent.class);
        addDefaultComponent("grid", CSGridComponent.class);
        addDefaultComponent("countryGrid", CSCountryGridComponent.class);
        addDefaultComponent("imageGrid", CSImageGridComponent.class);
        addDefaultComponent("history", CSHistoryComponent.class);
        addDefaultComponent("location", CSLocationComponent.class);
        addDefaultComponent("alphabetIndex", CSAlphabetIndexComponent.class);
        addDefaultComponent("listMoreTag", CSListMoreComponent.class);
        addDefaultComponent("cityIndex", CSTitleComponent.class);
        addDefaultComponent("defSuggest", CSDefSuggestComponent.class);
    }

    /**
     * First registration wins, so a duplicate name here keeps the earlier class.
     */
    private static void addDefaultComponent(String componentName, Class<? extends CSBaseComponent> componentClass){
        if(!sComponentList.containsKey(componentName))
            sComponentList.put(componentName, componentClass);
    }

    /**
     * Returns null when neither table has the name. For example, after
     * registerCSComponent("hotel", "list", X), a lookup of ("hotel", "list") gives X, while
     * ("flight", "list") gives CSListLineComponent.
     */
    public static Class<? extends CSBaseComponent> getCSComponent(String viewName, String componentName) {
        Map<String, Class<? extends CSBaseComponent>> bizComponentMap = sBizComponentList.get(viewName);
        // containsKey rather than a null check means a name registered with a null class returns
        // null instead of falling back to the default.
        if (bizComponentMap != null && bizComponentMap.containsKey(componentName)) {
            return bizComponentMap.get(componentName);
        }
        return sComponentList.get(componentName);
    }

    public static void registerCSComponent(String viewName, String componentName, Class<? extends CSBaseComponent> componentClass) {
        Map<String, Class<? extends CSBaseComponent>> bizComponentMap = sBizComponentList.get(viewName);
        // Creates the inner table the first time a view registers anything.
        if (bizComponentMap == null) {
            bizComponentMap = new HashMap<String, Class<? extends CSBaseComponent>>();
            sBizComponentList.put(viewName, bizComponentMap);
        }
        // An existing override for this view and name is kept; the new class is dropped.
        if(!bizComponentMap.containsKey(componentName))
            bizComponentMap.put(componentName, componentClass);
    }
}
