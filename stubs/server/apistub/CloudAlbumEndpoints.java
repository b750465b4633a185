/* API stand-in: cloud album, uploads and OSS tokens (issue 18). */
package apistub;

final class CloudAlbumEndpoints {
    private CloudAlbumEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
