/* The API stand-in's endpoints, one class per part of the app. */
package apistub;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(ApiServer server) {
        AccountEndpoints.register(server);
    }
}
