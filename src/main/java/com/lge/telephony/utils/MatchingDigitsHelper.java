package com.lge.telephony.utils;

import android.telephony.PhoneNumberUtilsEx;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * This class supports the compare to matching digits of callogs.
 *
 */
public final class MatchingDigitsHelper {

    /** Log Tag of MatchingDigitsHelper */
    private static final String TAG_MATCHING = "MatchingDigitsMechanism";

    /** MatchingDigitsMechanism instance. */
    private static MatchingDigitsMechanism sMatchingMechanism = null;

    /**
     * @return MatchingDigitsMechanism instance
     */
    private static MatchingDigitsMechanism getMatchingMechanism() {
        // Created on first use and then kept, so the SIM operator is read only once per process
        // and later changes are not picked up.
        if (sMatchingMechanism == null) {
            Log.d(TAG_MATCHING, "[LGESP] Creating a new instance of MatchingDigitsMechanism");
            sMatchingMechanism = new MatchingDigitsMechanism();
        }
        return sMatchingMechanism;
    }

    /**
     * Compare two numbers for matching digits and treat it as equal if they
     * have the same matching digits.
     *
     * Currently, specific operation(s) in Venezuela.
     */
    public static boolean compareForMatching(String number1, String number2) {
        boolean isEqualSum = false;

        // Null or empty input on either side counts as not equal.
        if (!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2)) {
            // Check if the parameters are empty
            if (TextUtils.isEmpty(number1.trim()) || TextUtils.isEmpty(number2.trim())) {
                // Whitespace-only input also counts as not equal.
                return isEqualSum;
            }

            MatchingDigitsMechanism mechanism = getMatchingMechanism();

            // Each number is reduced to dialable characters and then cut to its last
            // getMatchingDigitsNumber() characters. For example, "04141234567" with 10 wanted
            // becomes "4141234567".
            String num1 = mechanism.preparePhoneNumberForMatching(number1);
            String num2 = mechanism.preparePhoneNumberForMatching(number2);

            Log.d(TAG_MATCHING, String.format("[LGESP] num1 = %s and num2 = %s)", num1, num2));

            // Splitting an empty prefix string still yields one empty element, so the array is
            // never empty and the check below always passes.
            String[] prefixes = mechanism.getOperatorPrefixes().split(";");

            if (prefixes != null && prefixes.length > 0) {
                boolean isEqual = phoneNumbersEqual_VE(num1, num2,
                        mechanism.getMatchingDigitsNumber(),
                        mechanism.getCurrentCarrier(),
                        prefixes);
                isEqualSum = isEqual;
                Log.d(TAG_MATCHING, String.format("[LGESP] phoneNumbersEqual_VE(%s, %s, %s, %s, %s)",
                        num1, num2, mechanism.getMatchingDigitsNumber(),
                        mechanism.getCurrentCarrier(), mechanism.getOperatorPrefixes()));
            }

            Log.d(TAG_MATCHING, "[LGESP] Matching digits compareForMatching result: " +
                    (isEqualSum ? "equal" : "not equal"));
        }
        return isEqualSum;
    }

    public static boolean isVenezuela() {
        MatchingDigitsMechanism mechanism = getMatchingMechanism();
        return mechanism.isVenezuela();
    }

    public static String getCarrierVenezuela() {
        MatchingDigitsMechanism mechanism = getMatchingMechanism();
        return mechanism.getCurrentCarrier();
    }

    public static String getOperatorPrefixesVenezuela() {
        MatchingDigitsMechanism mechanism = getMatchingMechanism();
        return mechanism.getOperatorPrefixes();
    }

    /**
     * Compares two phone numbers, treating the Venezuela specific
     * conditions as well.
     */
    private static boolean phoneNumbersEqual_VE(String number1, String number2,
            int matchingDigits, String carrier, String[] prefixes) {

        final int matchingDigitsNumberSecondaryTemp = MatchingDigitsMechanism.VENEZUELA_SECONDARY_MATCH_NUMBER;
        final boolean isMovistar = carrier.equals(MatchingDigitsMechanism.MOVISTAR);
        final boolean callLogMatching = true;
        boolean isEqual = false;

        /*
         * Cases to be checked: 1) length of both number are >= matching digits:
         * check for equality. 2) both numbers have exact length of 7. 3) both
         * numbers have different length of >= 7: add one of the prefixes of the
         * carrier and compare. 3.1) if length of one of them is 7: start from
         * the last 7 to match. 4)length of one of them is < 7 and the other is
         * >= 7: check for equality.
         */

        if (isMovistar || callLogMatching) {
            /*Does not treat Movistar.*/
            if ((number1.length() >= matchingDigits) && (number2.length() >= matchingDigits)) {
                // Inputs were already cut to at most matchingDigits characters, so this branch
                // means both are exactly that long. With the default of 10, "4141234567" is
                // compared against "4141234567".
                isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2, matchingDigits);
            } else if ((number1.length() == matchingDigitsNumberSecondaryTemp)
                    && (number2.length() == matchingDigitsNumberSecondaryTemp)) {
                // Two 7-digit local numbers are compared on all 7 digits. A 10-digit number
                // against a 7-digit one matches in neither branch and stays not equal.
                isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2,
                        matchingDigitsNumberSecondaryTemp);
            }
            Log.i(TAG_MATCHING, "Carrier is Movistar");
        } else {
            /* case 1 */
            if (number2.length() >= matchingDigits) {
                isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2, matchingDigits);
                /* case 3 */
                if (isEqual == false
                        && number1.length() == matchingDigitsNumberSecondaryTemp) {

                    /* check if we are in this case: 3 */
                    boolean correctCase3 = false;

                    int counter = 0;
                    while (counter < prefixes.length && correctCase3 == false) {
                        if (number2.startsWith(prefixes[counter])) {
                            correctCase3 = true;
                        }
                        counter++;
                    }

                    if (correctCase3 == true) {
                        /* case 3.1 */
                        isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2.substring(
                                number2.length() - matchingDigitsNumberSecondaryTemp),
                                matchingDigitsNumberSecondaryTemp);
                    }
                }
            } else if (number2.length() == matchingDigitsNumberSecondaryTemp) {
                /* case 2 */
                if (number1.length() == matchingDigitsNumberSecondaryTemp) {
                    isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2,
                            matchingDigitsNumberSecondaryTemp);
                }

                /* case 3: add each carrier prefix to number2 and compare */
                if (isEqual == false) {
                    int counter = 0;
                    String operatorPrefixAndPhoneNumber2;
                    while (counter < prefixes.length && isEqual == false) {
                        operatorPrefixAndPhoneNumber2 = prefixes[counter] + number2;
                        isEqual = PhoneNumberUtilsEx.compareLoosely(number1,
                                operatorPrefixAndPhoneNumber2, matchingDigits);
                        counter++;
                    }
                }
            } else {
                /* case 4 */
                isEqual = PhoneNumberUtilsEx.compareLoosely(number1, number2, matchingDigits);
            }
        }

        return isEqual;
    }

    /**
     * MatchingDigitsMechanism
     */
    private static class MatchingDigitsMechanism {

        /** Current MNC */
        private static String sCurrentMnc = "";

        /** MATCHING NUMBER IN VENEZUELA */
        public static final int VENEZUELA_SECONDARY_MATCH_NUMBER = 7;
        /**
         * Used as the full-number match length once the SIM's MCC is 734.
         */
        private final static int VENEZUELA_DEFAULT_MATCHING_NUMBER = 10;

        /** Current matching digits number */
        private static int sMatchingDigitsNumber = -1;
        /** is Venezuela matching */
        private static boolean sIsvenezuelaMatching = false;

        /** Mnc of Operator (Digitel) */
        private static final String MNC_DIGITEL = "02";
        /** Mnc of Operator (Movistar) */
        private static final String MNC_MOVISTAR = "04";
        /** Mnc of Operator (Movilnet) */
        private static final String MNC_MOVILNET = "06";

        /** Carrier Type of Operator (Digitel) */
        private static final String DIGITEL = "Digitel";
        /** Carrier Type of Operator (Movistar) */
        private static final String MOVISTAR = "Movistar";
        /** Carrier Type of Operator (Movilnet) */
        private static final String MOVILNET = "Movilnet";

        /** Operator Prefixes (Digitel) */
        private static final String PREFIXES_DIGITEL = "412";

        /** Operator Prefixes (Movistar) */
        private static final String PREFIXES_MOVISTAR = "414;424";

        /** Operator Prefixes (Movilnet) */
        private static final String PREFIXES_MOVILNET = "416;426";

        /**
         * Constructor
         */
        public MatchingDigitsMechanism() {
            // Check the currently used MCC Mnc.
            String mccmnc = getNumericOperator();
            // The first three characters are taken as the MCC and the next two as the MNC; any
            // further digit is ignored. A null or shorter value leaves the defaults: not
            // Venezuela, match length -1 and an empty MNC.
            if (mccmnc != null && mccmnc.length() >= 5) {
                final String mcc = mccmnc.substring(0, 3);
                final String mnc = mccmnc.substring(3, 5);

                // Only MCC 734 turns matching on and sets the MNC and match length.
                sIsvenezuelaMatching = "734".equals(mcc);
                if (sIsvenezuelaMatching) {
                    sCurrentMnc = mnc;
                    sMatchingDigitsNumber = VENEZUELA_DEFAULT_MATCHING_NUMBER;

                    Log.i(TAG_MATCHING, String.format("Mcc:%s | Mnc:%s", mcc, mnc));
                }
            }
        }

        /**
         * Returns the MCC+MNC (mcc+mnc) as a numeric name: ,MCC,MNC e.g.<br>
         * 310004 = MCC(310) MNC(004)
         *
         * @return numeric name of loaded Mobile Country Code and Mobile Network
         *         Code if available. Otherwise an empty string.
         */
        private String getNumericOperator() {
            // The value is read for the default subscription, and "" is returned when the property
            // is unset.
            // The property holds one value per SIM slot, so the default subscription is turned
            // into its slot index.
            return TelephonyManager
                    .getTelephonyProperty(SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultSubscriptionId()),
                            "gsm.sim.operator.numeric", "");
        }

        int getMatchingDigitsNumber() {
            return sMatchingDigitsNumber;
        }

        boolean isVenezuela() {
            return sIsvenezuelaMatching;
        }

        String getCurrentCarrier() {
            // An MNC other than 02, 04 or 06 gives an empty carrier name.
            return (sCurrentMnc.equals(MNC_DIGITEL)) ? DIGITEL
                    : ((sCurrentMnc.equals(MNC_MOVISTAR)) ? MOVISTAR
                            : ((sCurrentMnc.equals(MNC_MOVILNET)) ? MOVILNET : ""));
        }

        String getOperatorPrefixes() {
            // Prefixes are separated by ';' and split by the caller. An unknown MNC gives "".
            return (sCurrentMnc.equals(MNC_DIGITEL)) ? PREFIXES_DIGITEL
                    : ((sCurrentMnc.equals(MNC_MOVISTAR)) ? PREFIXES_MOVISTAR
                            : ((sCurrentMnc.equals(MNC_MOVILNET)) ? PREFIXES_MOVILNET : ""));
        }

        String preparePhoneNumberForMatching(String number1) {
            String num1;

            if (TextUtils.isEmpty(number1)) {
                return "";
            }

            // Separators and any other character that fails isReallyDialable are dropped before
            // length is measured.
            num1 = prepareReallyDialableNumber(number1);

            if (TextUtils.isEmpty(num1)) {
                return "";
            }

            int wantedDigits = sMatchingDigitsNumber;
            int length = num1.length();

            /*
             * it is sometimes necesary to compare only the last X digits of the
             * phone number e.g. when matching phone depending on the country
             * format of the phone number
             */
            // Outside Venezuela no digit count is set (-1) and the whole number is compared.
            if (wantedDigits > 0 && length > wantedDigits) {
                // Keeps only the trailing wantedDigits characters, so national and international
                // forms of one number end in the same digits.
                String lastDigits = num1.substring(length - wantedDigits);
                return lastDigits;
            }

            return num1;
        }

        String prepareReallyDialableNumber(String phoneNumber) {
            int len = 0;
            if (!TextUtils.isEmpty(phoneNumber)) {
                len = phoneNumber.length();
            } else {
                return "";
            }

            StringBuilder ret = new StringBuilder(len);

            for (int i = 0; i < len; i++) {
                char c = phoneNumber.charAt(i);
                if (PhoneNumberUtilsEx.isReallyDialable(c)) {
                    ret.append(c);
                }
            }

            return ret.toString();
        }

    }

}
