/* API stand-in: account settings, profile, messages, customer service, sharing (issue 7). */
package apistub;

final class UserCenterEndpoints {
    private UserCenterEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
