/*
 * Holds one selectable train passenger: the passenger record, its passenger type, the certificates
 * it can travel with (one number per card type) and the certificate currently chosen. Instances
 * are built from a JSON array, from passenger records or by copying another bean, and can be sent
 * between Android components as a Parcelable. The card-filling helpers all start by clearing
 * cardList and then settle usedCard, and where they set it selectedCert, either from a cert
 * flagged as default or from a fallback. The parcel writer and the parcel constructor must handle
 * the fields in exactly the same order.
 */
package com.taobao.trip.commonbusiness.train.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MostUserBean implements Serializable, Parcelable {
    private static final long serialVersionUID = 1413742435258702296L;
    public final static String TAG = MostUserBean.class.getSimpleName();
    public boolean isStudentToAdult;
    public boolean student2Adult;
    public boolean studentToAdultByDate;
    public boolean child2Adult;
    public boolean is12306OverMaxNumber;
    public int type;
    public HashMap<Integer, Integer> insure4Passener = new HashMap<>();
    /**
     * Card type in use; it should be a key of cardList, and the JSON and passenger paths fill it
     * from the first present type in enum order when no cert was flagged default.
     */
    public CardType usedCard;
    /**
     * One certificate number per card type, kept in insertion order; a second cert of the same
     * type replaces the number of the first.
     */
    public LinkedHashMap<CardType, String> cardList = new LinkedHashMap<>();
    public Passenger4MTOP.Cert selectedCert;
    public int personType;
    /**
     * The no-argument constructor makes this non-null, but setPassenger and the parcel constructor
     * can store null, which toString does not guard against.
     */
    private Passenger4MTOP passenger;
    public int hasChildCount = 0;

    public MostUserBean() {
        if (passenger == null) {
            passenger = new Passenger4MTOP();
        }
    }

    /**
     * Returns an independent bean: scalars are copied, passenger and selectedCert are cloned, and
     * both maps are rebuilt with the same entries, so changing the copy's maps does not touch the
     * source. A null source gives null.
     */
    public static MostUserBean copy(MostUserBean user) {
        if (user == null) {
            return null;
        }
        MostUserBean dst = new MostUserBean();
        dst.usedCard = user.usedCard;
        dst.type = user.type;
        dst.personType = user.personType;
        dst.isStudentToAdult = user.isStudentToAdult;
        dst.student2Adult = user.student2Adult;
        dst.studentToAdultByDate = user.studentToAdultByDate;
        dst.hasChildCount = user.hasChildCount;
        dst.child2Adult = user.child2Adult;
        dst.is12306OverMaxNumber = user.is12306OverMaxNumber;
        // If cloning fails, the failure is only logged and dst keeps the empty passenger made by
        // its constructor, so a copy can come back with a blank passenger instead of throwing.
        try {
            if (user.passenger != null) {
                dst.passenger = (Passenger4MTOP) user.passenger.clone();
            }
            if (user.selectedCert != null) {
                dst.selectedCert = (Passenger4MTOP.Cert) user.selectedCert.clone();
            }
        } catch (CloneNotSupportedException e) {
            Log.w("StackTrace", e);
        }
        for (CardType key : user.cardList.keySet()) {
            dst.cardList.put(key, user.cardList.get(key));
        }
        for (int key : user.insure4Passener.keySet()) {
            dst.insure4Passener.put(key, user.insure4Passener.get(key));
        }
        return dst;
    }

    /**
     * Converts each array element in order, so the list has one bean per element; a non-object
     * element makes getJSONObject throw and no list is returned.
     */
    public static List<MostUserBean> fromJArray(JSONArray args) throws JSONException {
        List<MostUserBean> userList = new LinkedList<>();
        for (int i = 0; i < args.length(); i++) {
            userList.add(fromJSON(args.getJSONObject(i)));
        }
        return userList;
    }

    /**
     * Only the certificate list is read from the JSON object; passenger and type keep their
     * defaults, and an object without certList gives a bean with no cards.
     */
    private static MostUserBean fromJSON(JSONObject object) throws JSONException {
        MostUserBean user = new MostUserBean();
        if (object.has("certList")) {
            updateCard(user, object.getJSONArray("certList"));
            // When no cert was flagged default, the first CardType in declaration order that has a
            // number is chosen; for example, with PASSPORT and IDCARD present, IDCARD wins because
            // it is declared first.
            if (user.usedCard == null && !user.cardList.isEmpty()) {
                for (CardType type : CardType.values()) {
                    if (user.cardList.get(type) != null) {
                        user.usedCard = type;
                        break;
                    }
                }
            }
        }
        return user;
    }

    /**
     * Builds one bean per passenger record in the order the list bean returns them.
     */
    public static LinkedList<MostUserBean> translateToUserBean(PassengersListBean passengersListBean) {
        LinkedList excludedPassengers = new LinkedList();
        for (Passenger4MTOP passenger : passengersListBean.getPassengers()) {
            MostUserBean user = translateToUserBean(passenger);
            if (user != null) {
                excludedPassengers.add(user);
            }
        }
        return excludedPassengers;
    }

    /**
     * Fills cardList from JSON cert objects and sets usedCard when a cert has defaultTag true; a
     * cert that is not flagged never clears a usedCard chosen earlier.
     */
    private static void updateCard(MostUserBean user, JSONArray cards) throws JSONException {
        user.cardList.clear();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            // A missing certType falls back to -1, so that cert is skipped without logging; a
            // value that matches no CardType code is logged and skipped.
            int cardType = card.optInt("certType", -1);
            if (cardType >= 0) {
                CardType cardEnum = null;
                for (CardType c : CardType.values()) {
                    if (c.intValue() == cardType) {
                        cardEnum = c;
                        break;
                    }
                }
                if (cardEnum == null) {
                    UniApi.getLogger().d(MostUserBean.class.getSimpleName(), "No such card: " + cardType);
                } else {
                    String number = card.optString("certNumber");
                    if (number == null) {
                        continue;
                    }
                    // If several certs are flagged default, the last one processed decides
                    // usedCard.
                    boolean isDefault = card.optBoolean("defaultTag", false);
                    if (isDefault) {
                        user.usedCard = cardEnum;
                    }
                    user.cardList.put(cardEnum, number);
                }
            }
        }
    }

    /**
     * Same selection as the public updateCard, except that a non-empty desensitized number
     * replaces the raw one in cardList, and type is left unchanged.
     */
    public static void updateCardByDesensitized(MostUserBean user, ArrayList<Passenger4MTOP.Cert> cardList) {
        user.cardList.clear();
        CardType firstCardType = null;
        Passenger4MTOP.Cert firstCert = null;
        boolean hasDefault = false;
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0, size = cardList.size(); i < size; i++) {
                Passenger4MTOP.Cert card = cardList.get(i);
                // certType must be a numeric string; null or text makes parseInt throw, which
                // stops the loop with cardList only partly filled.
                int cardType = Integer.parseInt(card.getCertType());
                if (cardType >= 0) {
                    CardType cardEnum = null;
                    for (CardType c : CardType.values()) {
                        if (c.intValue() == cardType) {
                            cardEnum = c;
                            break;
                        }
                    }
                    if (cardEnum == null) {
                        UniApi.getLogger().d(MostUserBean.class.getSimpleName(), "No such card: " + cardType);
                    } else {
                        String number = card.getCertNumber();
                        if (!TextUtils.isEmpty(card.desensitizedCertNum)) {//证件号码脱敏，使用脱敏数据
                            number = card.desensitizedCertNum;
                        }
                        if (number == null) {
                            continue;
                        }
                        if (Boolean.parseBoolean(card.getDefaultTag())) {
                            user.usedCard = cardEnum;
                            user.selectedCert = card;
                            hasDefault = true;
                        }
                        // Only the cert at index 0 can serve as the fallback; if that one is
                        // skipped for a bad type or a null number, and no cert is flagged default,
                        // usedCard and selectedCert both end up null even when later certs were
                        // added.
                        if (i == 0) {
                            firstCert = card;
                            firstCardType = cardEnum;
                        }
                        user.cardList.put(cardEnum, number);
                    }
                } else {
                    UniApi.getLogger().d("zzw", "bad card type: " + cardType);
                }
            }
        }
        // This runs even for an empty or null input, so both usedCard and selectedCert are reset
        // to null in that case.
        if (!hasDefault) {
            user.usedCard = firstCardType;
            user.selectedCert = firstCert;
        }
    }


    /**
     * Returns the selected cert's birthday; failing that, it derives the birthday from an
     * 18-character number on cert type "0" (the IDCARD code). It returns an empty string when
     * there is no selected cert or nothing can be derived.
     */
    public String getBirthday() {
        String birthday = "";
        if (selectedCert != null) {
            if (!TextUtils.isEmpty(selectedCert.getBirthday())) {
                birthday = selectedCert.getBirthday();
            } else {
                try {
                    if (selectedCert.getCertType() != null && selectedCert.getCertType().equalsIgnoreCase("0")
                            && selectedCert.getCertNumber() != null && selectedCert.getCertNumber().length() == 18) {
                        // Characters 6 to 13 hold the date as yyyyMMdd; for example, if they read
                        // 19900101, the result becomes 1990-01-01. Any parse error is swallowed
                        // and the empty default is kept.
                        String birth = selectedCert.getCertNumber().substring(6, 14);
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                        Date date = df.parse(birth);
                        df = new SimpleDateFormat("yyyy-MM-dd");
                        birthday = df.format(date);
                    }
                } catch (Exception e) {

                }
            }
        }
        return birthday;
    }

    public Passenger4MTOP getPassenger() {
        return passenger;
    }

    /**
     * Maps type 0 to adult, 3 to student and both 1 and 4 to child; every other value,
     * TRAIN_COMPANY (5) included, falls back to adult.
     */
    public PassengerType getPassengerType() {
        PassengerType ret = PassengerType.TYPE_ADULT;
        switch (type) {
            case TRAIN_ADULT:
                ret = PassengerType.TYPE_ADULT;
                break;
            case TRAIN_STUDENT:
                ret = PassengerType.TYPE_STUDENT;
                break;
            case TRAIN_CHILD:
                ret = PassengerType.TYPE_CHILD;
                break;
            case 4:
                ret = PassengerType.TYPE_CHILD;
                break;
        }
        return ret;
    }

    /**
     * 当前选中乘机人，是否可以成为陪读儿童。
     */
    public boolean isReadChild(ArrayList<MostUserBean> list) {
        // True only when this is a child whose passenger has exactly one cert with passengerType
        // "1", and no adult bean in the list has the same passenger id (compared ignoring case). A
        // null or empty list counts as no match, so the answer is true.
        if (this.type == TRAIN_CHILD && this.passenger != null && this.passenger.getCertList() != null
                && this.passenger.getCertList().size() == 1 && "1".equals(this.passenger.getCertList().get(0).getPassengerType())) {
            boolean isRead = true;
            if (CollectionUtils.isNotEmpty(list)) {
                for (MostUserBean bean : list) {
                    if (bean.type == TRAIN_ADULT) {
                        if (bean.getPassenger() != null && bean.getPassenger().getPassengerId() != null
                                && bean.getPassenger().getPassengerId().equalsIgnoreCase(this.passenger.getPassengerId())) {
                            isRead = false;
                        }
                    }
                }
            }
            return isRead;
        } else {
            return false;
        }
    }

    public boolean isStudentToAdultByDate() {
        return studentToAdultByDate;
    }

    public void setPassenger(Passenger4MTOP passenger) {
        this.passenger = passenger;
    }

    public void setStudentToAdultByDate(boolean studentToAdultByDate) {
        this.studentToAdultByDate = studentToAdultByDate;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins the passenger id (when non-empty), display name, each non-empty card as name, code
        // and number, then birthday and personType; card entries get no separator after them.
        if (!TextUtils.isEmpty(passenger.getPassengerId())) {
            sb.append(passenger.getPassengerId()).append(";");
        }
        sb.append(passenger.getDisplayName()).append(";");
        for (CardType t : cardList.keySet()) {
            String cardNum = cardList.get(t);
            if (TextUtils.isEmpty(cardNum)) {
                continue;
            }
            sb.append(t.cardName()).append("type:").append(t.mIdx).append(" -> ").append(cardNum);
        }
        sb.append(getBirthday()).append(";").append(personType);
        return sb.toString();
    }

    public static interface PersonType {
        int MAN = 0;
        int CHILDREN = 1;
        int BABY = 2;

        @Retention(RetentionPolicy.SOURCE)
        @interface PersonTypeDef {
        }
    }

    public static final int TRAIN_ADULT = 0;
    public static final int TRAIN_STUDENT = 3;
    public static final int TRAIN_CHILD = 1;
    public static final int TRAIN_COMPANY = 5;

    public static final String DEFAULT_PASSENGER_KEY = "passenger";
    public static final String DEFAULT_TYPE_KEY = "type";
    public static final String DEFAULT_CONTACT_KEY = "contact";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five flag bytes come first, then the remaining fields; the parcel constructor reads them
        // back in this exact order, so adding or moving a field here needs the same change there.
        dest.writeByte(isStudentToAdult ? (byte) 1 : (byte) 0);
        dest.writeByte(student2Adult ? (byte) 1 : (byte) 0);
        dest.writeByte(studentToAdultByDate ? (byte) 1 : (byte) 0);
        dest.writeByte(child2Adult ? (byte) 1 : (byte) 0);
        dest.writeByte(is12306OverMaxNumber ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeSerializable(this.insure4Passener);
        // Writes the enum ordinal, not its card code, and -1 for no card; the reader indexes
        // CardType.values() with it, so it depends on the enum's declaration order.
        dest.writeInt(this.usedCard == null ? -1 : this.usedCard.ordinal());
        dest.writeSerializable(this.cardList);
        dest.writeSerializable(this.selectedCert);
        dest.writeInt(this.personType);
        dest.writeSerializable(this.passenger);
        dest.writeInt(this.hasChildCount);
    }

    /**
     * Wraps a passenger record and fills its cards from the record's cert list, keeping a
     * reference to the record instead of a copy.
     */
    public static MostUserBean translateToUserBean(Passenger4MTOP passenger) {
        MostUserBean user = new MostUserBean();
        user.setPassenger(passenger);
        updateCard(user, passenger.getCertList());
        // Usually a no-op after the list-based updateCard, which already falls back to the first
        // cert; it only picks a card when that cert was skipped, choosing by enum order as in
        // fromJSON.
        if (user.usedCard == null && !user.cardList.isEmpty()) {
            for (CardType type : CardType.values()) {
                if (user.cardList.get(type) != null) {
                    user.usedCard = type;
                    break;
                }
            }
        }
        return user;
    }

    /**
     * Each constant carries a numeric code, matched against certType by intValue, and a display
     * name; codes are sparse, so positions in values() are not the codes.
     */
    public enum CardType {
        IDCARD(0, "身份证"),
        PASSPORT(1, "护照"),
        GOHOMECARD(3, "军官证"),
        HUIXIANG(4, "港澳往返内地通行证"),
        TAIBAOCARD(5, "台湾往返内地通行证"),
        HKMACAOCARD(6, "港澳通行证"),
        FOREIGNERCARD(8, "外国人永久居留证"),
        POLICECARD(10, "警官证"),
        SOLDIERCARD(11, "士兵证"),
        TAIWANCARD(12, "台湾通行证"),

        IDHKMAC(17, "港澳居民居住证"),
        IDTW(18, "台湾居民居住证");

        private String mName;
        private int mIdx;

        CardType(int value, String name) {
            this.mIdx = value;
            this.mName = name;
        }

        /**
         * Matches the constant name exactly (for example "PASSPORT"), not the display name or the
         * code, and returns null when nothing matches.
         */
        public static CardType fromString(String value) {
            CardType[] types = CardType.values();
            for (CardType c : types) {
                if (c.name().equals(value)) {
                    return c;
                }
            }
            return null;
        }

        public String cardName() {
            return mName;
        }

        public int intValue() {
            return mIdx;
        }

        /**
         * Unlike the lookup loops in updateCard, which log and skip unknown codes, this returns
         * IDCARD for any code not listed, so valueOf(2) gives IDCARD.
         */
        public static CardType valueOf(int value) {
            switch (value) {
                case 0:
                    return IDCARD;
                case 1:
                    return PASSPORT;
                case 3:
                    return GOHOMECARD;
                case 4:
                    return HUIXIANG;
                case 5:
                    return TAIBAOCARD;
                case 6:
                    return HKMACAOCARD;
                case 8:
                    return FOREIGNERCARD;
                case 10:
                    return POLICECARD;
                case 11:
                    return SOLDIERCARD;
                case 12:
                    return TAIWANCARD;
                case 17:
                    return IDHKMAC;
                case 18:
                    return IDTW;
                default:
                    return IDCARD;
            }
        }
    }

    public static final Parcelable.Creator<MostUserBean> CREATOR = new Parcelable.Creator<MostUserBean>() {
        @Override
        public MostUserBean createFromParcel(Parcel source) {
            return new MostUserBean(source);
        }

        @Override
        public MostUserBean[] newArray(int size) {
            return new MostUserBean[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them; the maps and certs come back as whatever
     * object was serialized, so a null written there is read back as null.
     */
    protected MostUserBean(Parcel in) {
        this.isStudentToAdult = in.readByte() != 0;
        this.student2Adult = in.readByte() != 0;
        this.studentToAdultByDate = in.readByte() != 0;
        this.child2Adult = in.readByte() != 0;
        this.is12306OverMaxNumber = in.readByte() != 0;
        this.type = in.readInt();
        this.insure4Passener = (HashMap<Integer, Integer>) in.readSerializable();
        int tmpUsedCard = in.readInt();
        this.usedCard = tmpUsedCard == -1 ? null : CardType.values()[tmpUsedCard];
        this.cardList = (LinkedHashMap<CardType, String>) in.readSerializable();
        this.selectedCert = (Passenger4MTOP.Cert) in.readSerializable();
        this.personType = in.readInt();
        this.passenger = (Passenger4MTOP) in.readSerializable();
        this.hasChildCount = in.readInt();
    }

    /**
     * Rebuilds cardList from cert objects, chooses the default-flagged cert (the last one if
     * several) or else the cert at index 0, and then takes the bean's type from the chosen cert's
     * passengerType.
     */
    public static void updateCard(MostUserBean user, ArrayList<Passenger4MTOP.Cert> cardList) {
        user.cardList.clear();
        CardType firstCardType = null;
        Passenger4MTOP.Cert firstCert = null;
        boolean hasDefault = false;
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0, size = cardList.size(); i < size; i++) {
                Passenger4MTOP.Cert card = cardList.get(i);
                int cardType = Integer.parseInt(card.getCertType());
                if (cardType >= 0) {
                    CardType cardEnum = null;
                    for (CardType c : CardType.values()) {
                        if (c.intValue() == cardType) {
                            cardEnum = c;
                            break;
                        }
                    }
                    if (cardEnum == null) {
                        UniApi.getLogger().d(MostUserBean.class.getSimpleName(), "No such card: " + cardType);
                    } else {
                        String number = card.getCertNumber();
                        if (number == null) {
                            continue;
                        }
                        if (Boolean.parseBoolean(card.getDefaultTag())) {
                            user.usedCard = cardEnum;
                            user.selectedCert = card;
                            hasDefault = true;
                        }
                        if (i == 0) {
                            firstCert = card;
                            firstCardType = cardEnum;
                        }
                        user.cardList.put(cardEnum, number);
                    }
                } else {
                    UniApi.getLogger().d("zzw", "bad card type: " + cardType);
                }
            }
        }
        if (!hasDefault) {
            user.usedCard = firstCardType;
            user.selectedCert = firstCert;
        }
        // A passengerType that is not an integer is logged and type keeps its previous value; for
        // example, "3" sets type to TRAIN_STUDENT.
        if (user.selectedCert != null && user.selectedCert.passengerType != null) {
            try {
                user.type = Integer.parseInt(user.selectedCert.passengerType);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }
}
