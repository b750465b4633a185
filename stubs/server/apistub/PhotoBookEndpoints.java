/* API stand-in: photo-book templates and works, photo picking (issue 13). */
package apistub;

final class PhotoBookEndpoints {
    private PhotoBookEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
