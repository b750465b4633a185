/* API stand-in: income, withdrawals, gifts, recharge, VIP and the cashier (issue 8). */
package apistub;

final class MoneyEndpoints {
    private MoneyEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
