package com.brilatra.server;

/**
 * Stand-in for the payment channel behind the login SDK's orders (a billing service, not
 * rebuilt). Every charge answers unpaid, unless a test's own call has set it to pay.
 */
public class BillingStandIn {
    private static volatile boolean paying;

    /** Only for tests: makes the next charges succeed (true) or stay unpaid (false). */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    static boolean charge(String orderId, int price) {
        System.out.println("[billing stand-in] charge " + orderId + " (" + price + " fen): " + (paying ? "paid" : "unpaid"));
        return paying;
    }
}
