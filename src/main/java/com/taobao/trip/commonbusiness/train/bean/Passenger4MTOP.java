/*
 * Holds a passenger's contact data and list of identity documents, and can be Java-serialized and
 * deep-copied. The outer object keeps an ArrayList of Cert entries. Each Cert may carry a
 * CertDialog, which holds CertDialogButton entries. Every clone() builds a fresh instance through
 * setters and calls clone() one level down, so copying a passenger copies its certs, each cert's
 * dialog and each dialog's buttons instead of sharing them. Item pairs a passenger id and display
 * name with one Cert, and Cert.getCardTypeName derives a display name from the numeric certType
 * each time it is called.
 */
package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Passenger4MTOP implements Serializable, Cloneable {

    /**
     * Text for a dialog tied to a Cert: a title, a body and an ordered list of buttons. The fields
     * are public, so callers can change them without the setters.
     */
    public static class CertDialog implements Serializable,Cloneable{

        /**
         * Builds the copy with new and setters rather than super.clone(), so the Cloneable marker
         * plays no part. Title and content are immutable Strings, so sharing them does not link
         * the two dialogs. Buttons are copied one by one, so the copy never shares a button
         * object. When buttons is null or has 0 entries, the copy's buttons stays null, so an
         * empty list comes back as null rather than as an empty list.
         */
        protected Object clone() throws CloneNotSupportedException {
            CertDialog tmp=new CertDialog();
            tmp.setTitle(title);
            tmp.setContent(content);
            if(this.getButtons()!=null&&this.getButtons().size()>0){
                ArrayList<CertDialogButton> list=new ArrayList<>();
                // The indexed loop keeps the order, so button i of the copy is a copy of button i
                // here.
                for(int i=0;i<this.getButtons().size();i++){
                    list.add((CertDialogButton) this.getButtons().get(i).clone());
                }
                tmp.setButtons(list);
            }
            return tmp;
        }

        /**
         * Fixed stream id for Java serialization. Changing it makes dialogs serialized before the
         * change fail to deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = -2652687618677595196L;

        public String title;
        public String content;
        public ArrayList<CertDialogButton> buttons;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show up in this dialog.
         */
        public void setButtons(ArrayList<CertDialogButton> buttons) {
            this.buttons = buttons;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public ArrayList<CertDialogButton> getButtons() {
            return buttons;
        }


    }

    public static class CertDialogButton implements Serializable,Cloneable{

        /**
         * Returns a new button with the same text and action. Both are Strings, so the copy is
         * independent of the original.
         */
        protected Object clone() throws CloneNotSupportedException {
            CertDialogButton tmp=new CertDialogButton();
            tmp.setText(text);
            tmp.setAction(action);
            return tmp;
        }


        private static final long serialVersionUID = 7037559802250904851L;

        public String action;
        public String text;

        public String getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setText(String text) {
            this.text = text;
        }


    }

    /**
     * One identity document of a passenger, plus per-document state such as check status, fail
     * reason, checkbox flag, student data and an optional dialog. Most fields are package-private
     * behind accessors, while the public ones can be written directly.
     */
    public static class Cert implements Serializable,Cloneable {

        private static final long serialVersionUID = 7088618222964554334L;

        String defaultTag;
        int is12306Passenger;
        String name;
        String birthday;
        String certType;
        String certNumber;
        String cardTypeName;
        String certNoId;
        int showCheckBox;
        private String checkStatus;
        String failReason;
        int needAdd12306;
        String description;
        private String pinyin;
        private String checkDefaultPassenger;
        /**
         * Optional. Null means no dialog, and clone() keeps it null.
         */
        public CertDialog dialog;

        public String passengerType;
        String firstName;
        String lastName;
        public String sex;

        /**
         * Has no accessor and is not set by clone(), so a copy holds null here.
         */
        public String desensitizedCertNum;

        /**
         * 证件状态
         */
        String validationStatus;

        public String mobileCheckStatus;  // 验证码验证状态
        public String mobileCheckStatusDesc;
        /**
         * phoneNumber and needPhoneNumber have no accessors. Like the two mobile-check fields
         * above them, they are left out of clone().
         */
        public String phoneNumber;
        public String needPhoneNumber;

        /// 学生相关
        public String collegeName;
        public String collegeProvince;
        public String entranceYear;
        public String schoolYearLimit;
        public String schoolNum;
        public String startStation;
        public String endStation;

        /**
         * Of these six, clone() carries nationality, certIssueCountry, trainCardNum and
         * validUntil. gmtCreate and gmtModified stay null in a copy.
         */
        public String nationality;
        public String gmtCreate;
        public String gmtModified;
        public String certIssueCountry;
        public String trainCardNum;
        public String validUntil;

        /**
         * Copies field by field through setters, so only the fields set here survive a copy.
         * description, cardTypeName, desensitizedCertNum, the mobile-check and phone fields and
         * the gmt fields keep their defaults. A new field has to be added here to be carried by
         * Passenger4MTOP.clone(), which uses this method for every entry of certList.
         */
        public Object clone() throws CloneNotSupportedException {
            Cert tmp=new Cert();
            tmp.setName(name);
            tmp.setFirstName(firstName);
            tmp.setCheckDefaultPassenger(checkDefaultPassenger);
            tmp.setLastName(lastName);
            tmp.setBirthday(birthday);
            tmp.setCertNumber(certNumber);
            tmp.setCertType(certType);
            tmp.setDefaultTag(defaultTag);
            tmp.setCollegeName(collegeName);
            tmp.setEndStation(endStation);
            tmp.setStartStation(startStation);
            tmp.setCollegeProvince(collegeProvince);
            tmp.setEntranceYear(entranceYear);
            tmp.setPassengerType(passengerType);
            tmp.setSchoolNum(schoolNum);
            tmp.setSchoolYearLimit(schoolYearLimit);
            tmp.setTrainCardNum(trainCardNum);
            tmp.setCertIssueCountry(certIssueCountry);
            tmp.setValidUntil(validUntil);
            tmp.setNationality(nationality);
            tmp.setPinyin(pinyin);
            tmp.setSex(sex);
            tmp.setFailReason(failReason);
            tmp.setIs12306Passenger(is12306Passenger);
            tmp.setNeedAdd12306(needAdd12306);
            tmp.setValidationStatus(validationStatus);
            tmp.setShowCheckBox(showCheckBox);
            tmp.setCheckStatus(checkStatus);
            tmp.setCertNoId(certNoId);
            // A null dialog stays null. Otherwise the copy gets its own dialog with its own
            // buttons, so editing the copy's dialog leaves this one unchanged.
            if(this.dialog!=null){
                tmp.setDialog((CertDialog) this.dialog.clone());
            }else{
                tmp.setDialog(null);
            }
            return tmp;
        }

        public void setDialog(CertDialog dialog) {
            this.dialog = dialog;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         * Recomputes the name on every call. It scans every MostUserBean.CardType and compares its
         * intValue() with certType parsed as an int. Each match overwrites cardTypeName, so the
         * last matching value wins. With no match, it returns whatever cardTypeName already held,
         * which is null on a fresh Cert. certType must be a decimal integer string, because
         * Integer.valueOf throws NumberFormatException for null, "" or "A1". Example: certType "2"
         * returns the cardName() of the CardType whose intValue() is 2.
         */
        public String getCardTypeName()
        {
            for (MostUserBean.CardType cardType : MostUserBean.CardType.values()) {
                if (cardType.intValue() == Integer.valueOf(certType).intValue()) {
                    cardTypeName = cardType.cardName();
                }
            }
            return cardTypeName;
        }

        public String getCertType() {
            return certType;
        }

        public void setCertType(String certType) {
            this.certType = certType;
        }

        public String getCertNoId() {
            return certNoId;
        }

        public void setCertNoId(String certNoId) {
            this.certNoId = certNoId;
        }

        public String getCertNumber() {
            return certNumber;
        }

        public void setCertNumber(String certNumber) {
            this.certNumber = certNumber;
        }

        public int getShowCheckBox() {
            return showCheckBox;
        }

        public void setShowCheckBox(int showCheckBox) {
            this.showCheckBox = showCheckBox;
        }

        public String getCheckStatus() {

            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getFailReason() {
            return failReason;
        }

        public void setFailReason(String failReason) {
            this.failReason = failReason;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs12306Passenger() {
            return is12306Passenger;
        }

        public void setIs12306Passenger(int is12306Passenger) {
            this.is12306Passenger = is12306Passenger;
        }

        public int getNeedAdd12306() {
            return needAdd12306;
        }

        public void setNeedAdd12306(int needAdd12306) {
            this.needAdd12306 = needAdd12306;
        }

        public String getDefaultTag() {
            return defaultTag;
        }

        public void setDefaultTag(String defaultTag) {
            this.defaultTag = defaultTag;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getCertIssueCountry() {
            return certIssueCountry;
        }

        public void setCertIssueCountry(String certIssueCountry) {
            this.certIssueCountry = certIssueCountry;
        }

        public String getTrainCardNum() {
            return trainCardNum;
        }

        public void setTrainCardNum(String trainCardNum) {
            this.trainCardNum = trainCardNum;
        }

        public String getValidUntil() {
            return validUntil;
        }

        public void setValidUntil(String validUntil) {
            this.validUntil = validUntil;
        }

        public String getPassengerType() {
            return passengerType;
        }

        public void setPassengerType(String passengerType) {
            this.passengerType = passengerType;
        }

        public String getCollegeName() {
            return collegeName;
        }

        public void setCollegeName(String collegeName) {
            this.collegeName = collegeName;
        }

        public String getCollegeProvince() {
            return collegeProvince;
        }

        public void setCollegeProvince(String collegeProvince) {
            this.collegeProvince = collegeProvince;
        }

        public String getEntranceYear() {
            return entranceYear;
        }

        public void setEntranceYear(String entranceYear) {
            this.entranceYear = entranceYear;
        }

        public String getSchoolYearLimit() {
            return schoolYearLimit;
        }

        public void setSchoolYearLimit(String schoolYearLimit) {
            this.schoolYearLimit = schoolYearLimit;
        }

        public String getSchoolNum() {
            return schoolNum;
        }

        public void setSchoolNum(String schoolNum) {
            this.schoolNum = schoolNum;
        }

        public String getStartStation() {
            return startStation;
        }

        public void setStartStation(String startStation) {
            this.startStation = startStation;
        }

        public String getEndStation() {
            return endStation;
        }

        public void setEndStation(String endStation) {
            this.endStation = endStation;
        }

        public String getValidationStatus() {
            return validationStatus;
        }

        public void setValidationStatus(String validationStatus) {
            this.validationStatus = validationStatus;
        }


        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }


        public String getCheckDefaultPassenger() {
            return checkDefaultPassenger;
        }

        public void setCheckDefaultPassenger(String checkDefaultPassenger) {
            this.checkDefaultPassenger = checkDefaultPassenger;
        }

        public CertDialog getDialog() {
            return dialog;
        }

    }

    /**
     * Pairs a passenger id and display name with a single Cert. Unlike the other nested types it
     * is not Cloneable and has no clone(). mPassengerDispalyName starts as "" rather than null.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = -6470642611863143932L;

        public String mPassengerId;
        String mPassengerDispalyName = "";
        public Cert mCert;
    }

    private static final long serialVersionUID = 6846810517860907877L;

    String passengerId;
    String displayName;
    String phoneNumber;
    String birthday;
    String sex;
    String email;
    String passengerType;

    public String desensitizedPhoneNumber;

    /**
     * A new passenger starts with 1, and clone() carries the current value over.
     */
    int hasInsure = 1;

    boolean noOperation;

    long feature;

    /**
     * Public and may be null. clone() gives the copy a null list both when this is null and when
     * it has 0 entries.
     */
    public ArrayList<Cert> certList;

    public String getBirthday() {
        return birthday;
    }

    /**
     * Builds a new passenger through setters and deep-copies certList by cloning each Cert, which
     * in turn clones its dialog and buttons. passengerType and desensitizedPhoneNumber are not
     * set, so a copy holds null in both, while every other instance field is carried over.
     * Example: a passenger with two certs yields a copy whose certList is a new ArrayList of two
     * new Cert objects in the same order.
     */
    public Object clone() throws CloneNotSupportedException {
        Passenger4MTOP tmp=new Passenger4MTOP();
        tmp.setPassengerId(this.passengerId);
        tmp.setDisplayName(this.displayName);
        tmp.setPhoneNumber(this.phoneNumber);
        tmp.setBirthday(this.birthday);
        tmp.setSex(this.sex);
        tmp.setEmail(this.email);
        tmp.setNoOperation(this.noOperation);
        tmp.setFeature(this.feature);
        tmp.setHasInsure(this.hasInsure);
        if(this.certList!=null&&this.certList.size()>0){
            ArrayList<Cert> list=new ArrayList<>();
            for(int i=0;i<this.certList.size();i++){
                // The cast is needed because Cert.clone() returns Object. A
                // CloneNotSupportedException from a cert or its dialog passes out of this method.
                list.add((Cert) this.certList.get(i).clone());
            }
            tmp.setCertList(list);
        }else{
            tmp.setCertList(null);
        }
        return tmp;
    }

    public ArrayList<Cert> getCertList() {
        return certList;
    }

    public String getDesensitizedPhoneNumber() {
        return desensitizedPhoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }


    public String getEmail() {
        return email;
    }

    public long getFeature() {
        return feature;
    }

    public int getHasInsure() {
        return hasInsure;
    }

    public boolean getNoOperation() {
        return noOperation;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setCertList(ArrayList<Cert> certList) {
        this.certList = certList;
    }

    public void setDesensitizedPhoneNumber(String desensitizedPhoneNumber) {
        this.desensitizedPhoneNumber = desensitizedPhoneNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeature(long feature) {
        this.feature = feature;
    }

    public void setHasInsure(int hasInsure) {
        this.hasInsure = hasInsure;
    }

    public void setNoOperation(boolean noOperation) {
        this.noOperation = noOperation;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
