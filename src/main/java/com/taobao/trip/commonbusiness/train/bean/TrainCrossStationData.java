/*
 * Describes cross-station ticket suggestions: a list of items, a flag for more results and a
 * recommendation message. Each item holds a train's start, through and end stations with their
 * dates, days and times, plus seat stock, display text and a crossType code. That code decides
 * which two of the three stations are the boarding and alighting ones, through getStationGetOn and
 * getStationGetOff. getCrossStationModel copies the station fields into a separate
 * CrossStationModel object.
 */
package com.taobao.trip.commonbusiness.train.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainCrossStationData implements Serializable {
	private static final long serialVersionUID = 8465581138765347846L;

	/**
	 * One suggested train. All values are kept as the Strings received, so no parsing or
	 * validation happens here.
	 */
	public static class TrainCrossStationDataItem implements Serializable {
		private static final long serialVersionUID = -8230930837022770910L;
		private String crossDesc;
		private String crossType;
		private String departDate;
		private String detailUrl;
		private String endStation;
		private String endStationDate;
		private String endStationDay;
		private String endStationTime;
		private String priceDesc;
		private String recommendMsg;
		/**
		 * Seat entries for this train; null when never set.
		 */
		private SeatInfo[] seats;
		private String startStation;
		private String startStationDate;
		private String startStationTime;
		private String throughStation;
		private String throughStationDate;
		private String throughStationDay;
		private String throughStationTime;
		private String totalRunTime;
		private String trainCode;
		private String warmTips;

		public String getCrossDesc() {
			return crossDesc;
		}

		/**
		 * Builds a new CrossStationModel on each call and copies into it crossType, crossDesc and
		 * the three stations with their times, days and dates. departDate, trainCode, seats,
		 * prices and the other text fields are not copied. Because the model is a fresh object,
		 * changing it leaves this item unchanged.
		 */
		public CrossStationModel getCrossStationModel() {
			CrossStationModel crossStationModel;
			crossStationModel = new CrossStationModel();
			crossStationModel.setCrossType(this.crossType);
			crossStationModel.setCrossDesc(this.crossDesc);

			crossStationModel.setStartStation(this.startStation);
			crossStationModel.setStartStationTime(this.startStationTime);
			crossStationModel.setThroughStation(this.throughStation);
			crossStationModel.setThroughStationDay(this.throughStationDay);
			crossStationModel.setThroughStationTime(this.throughStationTime);
			crossStationModel.setEndStation(this.endStation);
			crossStationModel.setEndStationDay(this.endStationDay);
			crossStationModel.setEndStationTime(this.endStationTime);
			crossStationModel.setStartStationDate(this.startStationDate);
			crossStationModel.setThroughStationDate(this.throughStationDate);
			crossStationModel.setEndStationDate(this.endStationDate);
			return crossStationModel;
		}

		public String getCrossType() {
			return crossType;
		}

		public String getDepartDate() {
			return departDate;
		}

		public String getDetailUrl() {
			return detailUrl;
		}

		public String getEndStation() {
			return endStation;
		}

		public String getEndStationDate() {
			return endStationDate;
		}

		public String getEndStationDay() {
			return endStationDay;
		}

		public String getEndStationTime() {
			return endStationTime;
		}

		public String getPriceDesc() {
			return priceDesc;
		}

		public String getRecommendMsg() {
			return recommendMsg;
		}

		public SeatInfo[] getSeats() {
			return seats;
		}

		public String getStartStation() {
			return startStation;
		}

		public String getStartStationDate() {
			return startStationDate;
		}

		public String getStartStationTime() {
			return startStationTime;
		}

		/**
		 * Picks the alighting station from crossType: "1" and "3" give endStation, and "2" gives
		 * throughStation. Any other value, including null, returns "" rather than null. For
		 * example, crossType "2" with start A, through B and end C gives B.
		 */
		public String getStationGetOff() {
			if (TextUtils.equals(this.crossType, "1"))
				return this.endStation;
			if (TextUtils.equals(this.crossType, "2")) {
				return this.throughStation;
			}
			if (TextUtils.equals(this.crossType, "3")) {
				return this.endStation;
			}
			return "";
		}

		/**
		 * Picks the boarding station from crossType: "1" gives throughStation, "2" and "3" give
		 * startStation, and anything else gives "". Paired with getStationGetOff for stations
		 * A/B/C, "1" yields B to C, "2" yields A to B and "3" yields A to C.
		 */
		public String getStationGetOn() {
			if (TextUtils.equals(this.crossType, "1"))
				return this.throughStation;
			if (TextUtils.equals(this.crossType, "2")) {
				return this.startStation;
			}
			if (TextUtils.equals(this.crossType, "3")) {
				return this.startStation;
			}
			return "";
		}

		public String getThroughStation() {
			return throughStation;
		}

		public String getThroughStationDate() {
			return throughStationDate;
		}

		public String getThroughStationDay() {
			return throughStationDay;
		}

		public String getThroughStationTime() {
			return throughStationTime;
		}

		public String getTotalRunTime() {
			return totalRunTime;
		}

		public String getTrainCode() {
			return trainCode;
		}

		public String getWarmTips() {
			return warmTips;
		}

		public void setCrossDesc(String crossDesc) {
			this.crossDesc = crossDesc;
		}

		public void setCrossType(String crossType) {
			this.crossType = crossType;
		}

		public void setDepartDate(String departDate) {
			this.departDate = departDate;
		}

		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}

		public void setEndStation(String endStation) {
			this.endStation = endStation;
		}

		public void setEndStationDate(String endStationDate) {
			this.endStationDate = endStationDate;
		}

		public void setEndStationDay(String endStationDay) {
			this.endStationDay = endStationDay;
		}

		public void setEndStationTime(String endStationTime) {
			this.endStationTime = endStationTime;
		}

		public void setPriceDesc(String priceDesc) {
			this.priceDesc = priceDesc;
		}

		public void setRecommendMsg(String recommendMsg) {
			this.recommendMsg = recommendMsg;
		}

		public void setSeats(SeatInfo[] seats) {
			this.seats = seats;
		}

		public void setStartStation(String startStation) {
			this.startStation = startStation;
		}

		public void setStartStationDate(String startStationDate) {
			this.startStationDate = startStationDate;
		}

		public void setStartStationTime(String startStationTime) {
			this.startStationTime = startStationTime;
		}

		public void setThroughStation(String throughStation) {
			this.throughStation = throughStation;
		}

		public void setThroughStationDate(String throughStationDate) {
			this.throughStationDate = throughStationDate;
		}

		public void setThroughStationDay(String throughStationDay) {
			this.throughStationDay = throughStationDay;
		}

		public void setThroughStationTime(String throughStationTime) {
			this.throughStationTime = throughStationTime;
		}

		public void setTotalRunTime(String totalRunTime) {
			this.totalRunTime = totalRunTime;
		}

		public void setTrainCode(String trainCode) {
			this.trainCode = trainCode;
		}

		public void setWarmTips(String warmTips) {
			this.warmTips = warmTips;
		}
	}

	/**
	 * Stock for one seat class, with public fields set directly. stock is a String, so a caller
	 * needing a number must parse it.
	 */
	public static class SeatInfo implements Serializable {
		private static final long serialVersionUID = 7145312287485972817L;
		public String name;
		public String stock;
		public String stockDesc;
		public String type;
	}

	/**
	 * Declared as ArrayList rather than List, so the setter accepts only that type.
	 */
	private ArrayList<TrainCrossStationDataItem> crossStationSuggests;
	/**
	 * Primitive boolean, so it is false when absent. The accessor is isGetMore rather than
	 * getGetMore.
	 */
	private boolean getMore;
	private String recommendMsg;

	public ArrayList<TrainCrossStationDataItem> getCrossStationSuggests() {
		return crossStationSuggests;
	}

	public String getRecommendMsg() {
		return recommendMsg;
	}

	public boolean isGetMore() {
		return getMore;
	}

	public void setCrossStationSuggests(
			ArrayList<TrainCrossStationDataItem> crossStationSuggests) {
		this.crossStationSuggests = crossStationSuggests;
	}

	public void setGetMore(boolean getMore) {
		this.getMore = getMore;
	}

	public void setRecommendMsg(String recommendMsg) {
		this.recommendMsg = recommendMsg;
	}
}
