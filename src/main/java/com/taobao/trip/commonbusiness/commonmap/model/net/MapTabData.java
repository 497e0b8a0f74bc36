/*
 * Holds the payload of the map search response: business data with per-type lists of points,
 * destination info, an abroad flag and an optional single hot-point module. MapPoiSearchNet's
 * response returns this object from getData.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.ArrayList;

public class MapTabData implements Serializable {
	private static final long serialVersionUID = 7421929647625863841L;

	/**
	 * Inner, non-static class: each BizData keeps a reference to its enclosing MapTabData.
	 * poiRichInfos groups points by MapTypeInfo type, while imageList is a separate public list
	 * with no accessor.
	 */
	public class BizData implements Serializable {
		private static final long serialVersionUID = 4242908683173900305L;
		public String moduleId;
		public String title;

		private ArrayList<MapTypeInfo> poiRichInfos;

		public ArrayList<MapTypeInfo> getPoiRichInfos() {
			return poiRichInfos;
		}

		public ArrayList<MapPoiDataNet> imageList;

        public void setPoiRichInfos(ArrayList<MapTypeInfo> poiRichInfos) {
            this.poiRichInfos = poiRichInfos;
        }
    }

	private BizData bizData;


	/**
	 * DestInfo declares no accessors, so its three fields can be reached only through reflection
	 * or serialization.
	 */
	public class DestInfo implements Serializable {
		private static final long serialVersionUID = -2420883172758692059L;

		private String abroad;
		private String destId;
		private String travel;
	}

	private DestInfo destInfo;
	/**
	 * Separate from DestInfo's own abroad field; nothing here keeps the two in step.
	 */
	private String abroad;

	public String getAbroad() {
		return abroad;
	}

	public BizData getBizData() {
		return bizData;
	}

	public DestInfo getDestInfo() {
		return destInfo;
	}

	public void setAbroad(String abroad) {
		this.abroad = abroad;
	}

	public void setBizData(BizData bizData) {
		this.bizData = bizData;
	}

	public void setDestInfo(DestInfo destInfo) {
		this.destInfo = destInfo;
	}

	/**
	 * Public and null until set; reach the hot-point bean through
	 * moduleData.getSingleHotPoiModule().
	 */
	public ModuleDataBean moduleData;

    public static class ModuleDataBean implements Serializable{
		private SingleHotPoiModuleBean singleHotPoiModule;

		public SingleHotPoiModuleBean getSingleHotPoiModule() {
			return singleHotPoiModule;
		}

		public void setSingleHotPoiModule(SingleHotPoiModuleBean singleHotPoiModule) {
			this.singleHotPoiModule = singleHotPoiModule;
		}
	}

    public static class SingleHotPoiModuleBean implements Serializable{

		private String aboard;
		private String moduleId;
		private String poiId;
		/**
		 * A full MapPoiDataNet record for the featured point, in addition to the plain poiId
		 * string above.
		 */
		private MapPoiDataNet richPicture;

		public String getAboard() {
			return aboard;
		}

		public String getModuleId() {
			return moduleId;
		}

		public String getPoiId() {
			return poiId;
		}

		public MapPoiDataNet getRichPicture() {
			return richPicture;
		}

		public void setAboard(String aboard) {
			this.aboard = aboard;
		}

		public void setModuleId(String moduleId) {
			this.moduleId = moduleId;
		}

		public void setPoiId(String poiId) {
			this.poiId = poiId;
		}

		public void setRichPicture(MapPoiDataNet richPicture) {
			this.richPicture = richPicture;
		}
	}
}
