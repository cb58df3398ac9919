/*
 * Defines twelve int codes, baseCode plus 1 to 12, and maps descriptive names onto them. Several
 * names share one code and cannot be told apart: typeColorView, TYPE_SPACE, SPACE and
 * bottomSpaceType all equal code2, and AD and adItemType both equal code5. Callers read the values
 * through the singleton's getters, the static fields, or the three static helpers.
 */
package com.caldazo.walkr.common;

public final class AppConstants {

    public static final AppConstants instance = new AppConstants();

    private AppConstants() {
    }

    /**
     * Each code is baseCode plus its index. For example, code5 = 666000 + 5 = 666005. The codes
     * stay distinct only as long as the indexes do.
     */
    private static final int baseCode = 666000;

    public final int getCode5() {
        return code5;
    }

    public final int getCode2() {
        return code2;
    }

    public final int getCode4() {
        return code4;
    }

    public final int getCode3() {
        return code3;
    }

    public final int getCode10() {
        return code10;
    }

    public final int getCode9() {
        return code9;
    }

    public final int getCode11() {
        return code11;
    }

    public final int getCode7() {
        return code7;
    }

    public final int getCode8() {
        return code8;
    }

    public final int getCode12() {
        return code12;
    }

    public final int getCode6() {
        return code6;
    }

    public final int getCode1() {
        return code1;
    }

    // Next unassigned code after code12.
    private static int nextCode = baseCode + 13;

    /**
     * These are compile-time constants. code1, code3, code4, code6 and code12 are private, so
     * other classes reach them only through the getters or the aliases below (typeCornerShadow,
     * typeMargin, typeWidth, typeIndex, typeSettingMeow).
     */
    private static final int code1 = baseCode + 1;
    public static final int code2 = baseCode + 2;
    private static final int code3 = baseCode + 3;
    private static final int code4 = baseCode + 4;
    public static final int code5 = baseCode + 5;
    private static final int code6 = baseCode + 6;
    public static final int code7 = baseCode + 7;
    public static final int code8 = baseCode + 8;
    public static final int code9 = baseCode + 9;
    public static final int code10 = baseCode + 10;
    public static final int code11 = baseCode + 11;
    private static final int code12 = baseCode + 12;

    // The names the list screens and the list engine give the codes.
    public static final int typeCornerShadow = code1;
    public static final int typeColorView = code2;
    public static final int TYPE_SPACE = code2;
    public static final int SPACE = code2;
    public static final int bottomSpaceType = code2;
    public static final int typeMargin = code3;
    public static final int typeWidth = code4;
    public static final int AD = code5;
    public static final int adItemType = code5;
    public static final int typeIndex = code6;
    public static final int typeSettingDark = code7;
    public static final int typeSettingLanguage = code8;
    public static final int typeDialog = code9;
    public static final int typeLink = code10;
    public static final int typeVersion = code11;
    public static final int typeSettingMeow = code12;

    /**
     * The helpers return the same values as the fields: spaceType gives 666002, and adType and
     * appViewType both give 666005.
     */
    public static int spaceType() {
        return code2;
    }

    public static int adType() {
        return code5;
    }

    public static int appViewType() {
        return code5;
    }
}
