/*
 * Checks whether a string is a well-formed identity number of 15 or 18 characters. Both forms must
 * be digits, must start with a two-digit area code from areaCodes, and must hold a birth date that
 * survives a parse-then-format round trip. The 18-character form must also end in the check code
 * derived from a weighted sum of its first 17 digits, reduced modulo 11. isIdCard picks the form
 * by length alone.
 */
package com.brilatra.sdk.util;

import java.text.SimpleDateFormat;

public class IdCardUtils {
    private static String[] areaCodes = new String[]{"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};
    private static int[] weights = new int[]{};

    public IdCardUtils() {
    }

    public static boolean isIdCard(String caredNumber) {
        // Null or empty input gives false. Length 15 goes to isIdCard15, and every other length
        // goes to isIdCard18, which rejects anything that is not exactly 18 characters.
        return caredNumber != null && !"".equals(caredNumber)?(caredNumber.length() == 15?isIdCard15(caredNumber):isIdCard18(caredNumber)):false;
    }

    public static boolean isIdCard18(String caredNumber) {
        if(caredNumber != null && caredNumber.length() == 18) {
            // Only the first 17 characters must be digits. The 18th is checked separately against
            // the check code and compared case-insensitively.
            String _17Number = caredNumber.substring(0, 17);
            if(!isDigits(_17Number)) {
                return false;
            } else {
                String areaCode = caredNumber.substring(0, 2);
                if(!isValidAreaCode(areaCode)) {
                    return false;
                } else {
                    String yyyyMMdd = caredNumber.substring(6, 14);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");

                    try {
                        // The substring at indices 6 to 13 is accepted only if formatting its
                        // parsed value reproduces it exactly. Any parse exception also rejects the
                        // number.
                        if(!simpleDateFormat.format(simpleDateFormat.parse(yyyyMMdd)).equals(yyyyMMdd)) {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }

                    String lastCheckCode = caredNumber.substring(17, 18);
                    char[] _17CharArray = _17Number.toCharArray();
                    int sum = weightedSum(toIntArray(_17CharArray));
                    String expectedCode = checkCode(sum);
                    // expectedCode can be null only if no switch case matched.
                    return expectedCode != null && lastCheckCode.equalsIgnoreCase(expectedCode);
                }
            }
        } else {
            return false;
        }
    }

    public static boolean isIdCard15(String caredNumber) {
        boolean tempResult = false;
        if(caredNumber != null && caredNumber.length() == 15) {
            if(!isDigits(caredNumber)) {
                return false;
            } else {
                String areaCode = caredNumber.substring(0, 2);
                if(!isValidAreaCode(areaCode)) {
                    return false;
                } else {
                    // The 15-character form keeps a six-character date at indices 6 to 11 and has
                    // no check code, so the round trip is its last test.
                    String yyMMdd = caredNumber.substring(6, 12);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");

                    try {
                        if(simpleDateFormat.format(simpleDateFormat.parse(yyMMdd)).equals(yyMMdd)) {
                            tempResult = true;
                        } else {
                            tempResult = false;
                        }
                    } catch (Exception e) {
                        tempResult = false;
                    }

                    return tempResult;
                }
            }
        } else {
            return false;
        }
    }

    private static boolean isValidAreaCode(String areaCode) {
        boolean result = false;

        // This is a linear scan with exact matching: "11" passes and "10" fails.
        for(String anAreaCode : areaCodes) {
            if(anAreaCode.equals(areaCode)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static boolean isDigits(String digits) {
        // The "*" also matches an empty string, but both callers pass substrings of fixed length.
        return digits.matches("^[0-9]*$");
    }

    private static int[] toIntArray(char[] s) {
        int[] rlt = new int[s.length];
        int index = 0;

        for(char c : s) {
            // The input has already passed isDigits, so parseInt never sees a non-digit here.
            rlt[index++] = Integer.parseInt(String.valueOf(c));
        }

        return rlt;
    }

    /**
     * Only pairs with i == j contribute, so the result is the sum of nums[i] * weights[i]: nums
     * {1,2} with weights {3,4} gives 11. When the two lengths differ, it returns 0.
     */
    private static int weightedSum(int[] nums) {
        int res = 0;
        int i;
        int j;
        if(weights.length == nums.length) {
            for(i = 0; i < nums.length; ++i) {
                for(j = 0; j < weights.length; ++j) {
                    if(i == j) {
                        res += nums[i] * weights[j];
                    }
                }
            }
        }

        return res;
    }

    private static String checkCode(int sum) {
        String result = null;
        // Maps the remainder 0 to 10 onto a check character: a sum of 23 leaves 1, which gives
        // "0", and a sum of 0 gives "1".
        switch(sum % 11) {
            case 0:
                result = "1";
                break;
            case 1:
                result = "0";
                break;
            case 2:
                result = "";
                break;
            case 3:
                result = "9";
                break;
            case 4:
                result = "8";
                break;
            case 5:
                result = "7";
                break;
            case 6:
                result = "6";
                break;
            case 7:
                result = "5";
                break;
            case 8:
                result = "4";
                break;
            case 9:
                result = "3";
                break;
            case 10:
                result = "2";
        }

        return result;
    }


}
