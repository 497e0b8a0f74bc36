/*
 * Request and response types for a passenger certificate verification call through the mtop SDK.
 * Request carries an agent id and the passengers as a single String. Response wraps
 * TrainOrderCertVerificateResponse, whose Passengers type is also used by TrainAgentInfoData.
 */
package com.taobao.trip.commonbusiness.train.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrainCertVerificateDataNet {

	/**
	 * Besides the payload, the public API_NAME, VERSION, NEED_SESSION and NEED_ECODE fields name
	 * the endpoint and version and ask for a session and an ecode. They are instance fields, so a
	 * single request object can change them.
	 */
	public static class Request implements IMTOPDataObject {
		public long agentId;
		/**
		 * Passengers travel as one String rather than a list, so the caller must serialize them
		 * before setting this field.
		 */
		public String passengers;
		public String API_NAME = "mtop.trip.train.certVerificate";
		public String VERSION = "1.0";
		public boolean NEED_SESSION = true;
		public boolean NEED_ECODE = true;

		public long getAgentId() {
			return agentId;
		}

		public String getPassengers() {
			return passengers;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public void setPassengers(String passengers) {
			this.passengers = passengers;
		}
	}

	/**
	 * One passenger entry. certType, status, passengerId and passengerType are plain ints, so an
	 * absent value reads as 0; passengerType is also set to 0 explicitly.
	 */
	public static class Passengers implements Serializable {
		private static final long serialVersionUID = 4511504843068397249L;
		public String certNumber;
		public int certType;
		public String name;
		public int passengerId;
		public int status;
		public int passengerType = 0;

		public String getCertNumber() {
			return certNumber;
		}

		public int getCertType() {
			return certType;
		}

		public String getName() {
			return name;
		}

		public int getPassengerId() {
			return passengerId;
		}

		public int getPassengerType() {
			return passengerType;
		}

		public int getStatus() {
			return status;
		}

		public void setCertNumber(String certNumber) {
			this.certNumber = certNumber;
		}

		public void setCertType(int certType) {
			this.certType = certType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPassengerId(int passengerId) {
			this.passengerId = passengerId;
		}

		public void setPassengerType(int passengerType) {
			this.passengerType = passengerType;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}


	public static class TrainOrderCertVerificateResponse {

		public List<Passengers> passengers;

		public List<Passengers> getPassengers() {
			return passengers;
		}

		public void setPassengers(List<Passengers> passengers) {
			this.passengers = passengers;
		}
	}

	/**
	 * Overrides getData with the concrete response type, so callers need no cast. data stays null
	 * until setData is called.
	 */
	public static class Response extends BaseOutDo {
		private TrainOrderCertVerificateResponse data;

		public void setData(TrainOrderCertVerificateResponse data) {
			this.data = data;
		}

		@Override
		public TrainOrderCertVerificateResponse getData() {
			return data;
		}
	}
}
