/* The API stand-in's endpoints, one class per part of the app. */
package apistub;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(ApiServer server) {
        AccountEndpoints.register(server);
        MainPageEndpoints.register(server);
        UserCenterEndpoints.register(server);
        MoneyEndpoints.register(server);
        AddressStoreEndpoints.register(server);
        CommunityEndpoints.register(server);
        DiaryEndpoints.register(server);
        CreativePrintEndpoints.register(server);
        PhotoBookEndpoints.register(server);
        ShopEndpoints.register(server);
        CartOrderEndpoints.register(server);
        TeamEndpoints.register(server);
        CloudAlbumEndpoints.register(server);
        BaseEndpoints.register(server);
    }
}
