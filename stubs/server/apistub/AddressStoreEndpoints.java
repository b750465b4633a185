/* API stand-in: addresses, regions, stores and locations (issue 9). */
package apistub;

final class AddressStoreEndpoints {
    private AddressStoreEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
