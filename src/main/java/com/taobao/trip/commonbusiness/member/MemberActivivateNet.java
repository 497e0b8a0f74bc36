/*
 * Request and response data objects for an MTOP call that activates the user's membership. The
 * Request holds the certificate number and type, channel, full, first and last names and phone
 * beside the uppercase API name, version, session and encoding flags; the Response unwraps its
 * payload as a MemberActivateResponse holding a description and a success code.
 */
package com.taobao.trip.commonbusiness.member;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MemberActivivateNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.common.activateUser";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
        /**
         * These fields are public and also have accessors, so they can be set either way.
         */
        public String certNumber;
        /**
         * An int that defaults to 0 when the caller never sets it.
         */
        public int certType;
        public String channel;
        public String firstName;
        public String lastName;
        public String name;
        public String phone;

        public String getCertNumber() {
            return certNumber;
        }

        public int getCertType() {
            return certType;
        }

        public String getChannel() {
            return channel;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;

        }

        public void setCertNumber(String certNumber) {
            this.certNumber = certNumber;
        }

        public void setCertType(int certType) {
            this.certType = certType;
        }

        public void setChannel(String channel) {
            this.channel = channel;

        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;

        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setName(String name) {
            this.name = name;

        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public static class Response extends BaseOutDo {
        private MemberActivateResponse data;

        public void setData(MemberActivateResponse data) {
            this.data = data;
        }

        @Override
        public MemberActivateResponse getData() {
            return data;
        }
    }

    /**
     * Serializable with a fixed serialVersionUID of 1, so serialized instances stay compatible
     * while the fields are unchanged.
     */
    public static class MemberActivateResponse implements Serializable {
        public static final long serialVersionUID = 1L;
        public String desc;
        /**
         * Kept as an int code; this class gives it no meaning beyond the stored value.
         */
        public int isSuccess;

        public String getDesc() {
            return desc;
        }

        public int getIsSuccess() {
            return isSuccess;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIsSuccess(int isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
