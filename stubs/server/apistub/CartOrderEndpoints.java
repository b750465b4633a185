/* API stand-in: cart, orders, logistics and coupons (issue 16). */
package apistub;

final class CartOrderEndpoints {
    private CartOrderEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
