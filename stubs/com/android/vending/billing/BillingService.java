/*
 * Stand-in for Google Play's in-app billing service (com.android.vending.billing), which is not
 * reachable here. Every purchase answers UNPAID; only a test's own call to setAnswer changes that.
 */
package com.android.vending.billing;

public class BillingService {

    public enum Answer { UNPAID, PAID }

    private static Answer answer = Answer.UNPAID;

    public static Answer purchase(String sku) {
        return answer;
    }

    /** For tests only. */
    public static void setAnswer(Answer a) {
        answer = a;
    }
}
