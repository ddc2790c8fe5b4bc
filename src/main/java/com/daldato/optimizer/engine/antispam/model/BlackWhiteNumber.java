package com.daldato.optimizer.engine.antispam.model;

/**
 * One row of the provider's black/white list (table "keyword", path "blacklist"): the word is a
 * number, a number segment (prefix) or an area name.
 * <p>
 * Column type: 0 white list, 1 black list for calls and SMS, 2 black list for calls only, 3 black
 * list for SMS only. Column style: 0 a number, 1 a number segment, 2 an area.
 */
public class BlackWhiteNumber {
    public static final int TYPE_WHITE = 0;
    public static final int TYPE_BLACK = 1;
    public static final int TYPE_BLACK_CALL = 2;
    public static final int TYPE_BLACK_SMS = 3;

    public static final int STYLE_NUMBER = 0;
    public static final int STYLE_SEGMENT = 1;
    public static final int STYLE_AREA = 2;

    private final int type;
    private final int style;

    public BlackWhiteNumber(int type, int style) {
        this.type = type;
        this.style = style;
    }

    public boolean isBlack() {
        return type != TYPE_WHITE;
    }

    public boolean isBlackForCall() {
        return type == TYPE_BLACK || type == TYPE_BLACK_CALL;
    }

    public boolean isBlackForSms() {
        return type == TYPE_BLACK || type == TYPE_BLACK_SMS;
    }

    public boolean isBlackNumberSegment() {
        return isBlack() && style == STYLE_SEGMENT;
    }

    public boolean isBlackArea() {
        return isBlack() && style == STYLE_AREA;
    }

}
