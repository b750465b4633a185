/* API stand-in: the shop: goods, classes, comments, exchanges (issue 15). */
package apistub;

final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
