/* API stand-in: the community (issue 10). */
package apistub;

final class CommunityEndpoints {
    private CommunityEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
