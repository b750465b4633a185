/* API stand-in: team, distribution, business management, promotion, information (issue 17). */
package apistub;

final class TeamEndpoints {
    private TeamEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
