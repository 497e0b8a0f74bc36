/*
 * Describes the document types an OCR scan screen offers and supplies a fallback list when the
 * caller gives none. checkBean fills typeArray through generalDefaultType, and each TypeBean holds
 * one entry's display name, type code and title. The type codes are strings: "0" for the ID card,
 * "1" for a mainland passport and "19" for a passport from another country or region.
 */
package mivevan.android.launcher.ocr.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OcrScanBean implements Serializable {
    public static final String CARD_ID = "0";
    public static final String CARD_NAME = "身份证";
    public static final String CARD_TITLE = "请将证件边缘对齐方框以便拍摄";
    public static final String PASSPORT_ID = "1";
    public static final String PASSPORT_NAME = "护照（中国内地）";
    public static final String PASSPORT_TITLE = "将带护照号的内页放入框内";
    public static final String PASSPORT_OVERSEAS_ID = "19";
    public static final String PASSPORT_OVERSEAS_NAME = "护照（其他国家或地区）";
    public static final String PASSPORT_OVERSEAS_TITLE = "将带护照号的内页放入框内";
    public String code;
    /**
     * 默认类型
     */
    public String defaultType;
    /**
     * 卡类型
     */
    public List<TypeBean> typeArray;

    /**
     * 非法默认入参
     */
    public static OcrScanBean checkBean(OcrScanBean ocrScanBean, boolean isOverseas) {
        // A null bean becomes a new one, and a bean with a non-empty typeArray comes back
        // unchanged; code and defaultType are never set here, so they stay null on a new bean.
        if (ocrScanBean == null) {
            ocrScanBean = new OcrScanBean();
            generalDefaultType(ocrScanBean, isOverseas);
        } else {
            if (ocrScanBean.typeArray == null || ocrScanBean.typeArray.size() == 0) {
                generalDefaultType(ocrScanBean, isOverseas);
            }
        }
        return ocrScanBean;
    }

    /**
     * Replaces typeArray with a new list: ID card, then mainland passport, plus the overseas
     * passport as a third entry only when isOverseas is true; both passport entries share the same
     * title text.
     */
    private static void generalDefaultType(OcrScanBean ocrScanBean, boolean isOverseas) {
        List<TypeBean> typeBeans = new ArrayList<>();
        TypeBean typeBeanCard = new TypeBean();
        typeBeanCard.name = CARD_NAME;
        typeBeanCard.type = CARD_ID;
        typeBeanCard.title = CARD_TITLE;
        TypeBean typeBeanPassport = new TypeBean();
        typeBeanPassport.name = PASSPORT_NAME;
        typeBeanPassport.type = PASSPORT_ID;
        typeBeanPassport.title = PASSPORT_TITLE;
        typeBeans.add(typeBeanCard);
        typeBeans.add(typeBeanPassport);
        if (isOverseas) {
            TypeBean typeBeanPassportOverSea = new TypeBean();
            typeBeanPassportOverSea.name = PASSPORT_OVERSEAS_NAME;
            typeBeanPassportOverSea.type = PASSPORT_OVERSEAS_ID;
            typeBeanPassportOverSea.title = PASSPORT_OVERSEAS_TITLE;
            typeBeans.add(typeBeanPassportOverSea);
        }
        ocrScanBean.typeArray = typeBeans;
    }

    /**
     * Serializable like its outer class, so a whole OcrScanBean with its entries can be
     * serialized.
     */
    public static class TypeBean implements Serializable {
        /**
         * 展示名称
         */
        public String name;
        /**
         * 类型
         */
        public String type;
        /**
         * 每种类型标题更换
         */
        public String title;
    }

}
