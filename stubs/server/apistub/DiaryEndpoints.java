/* API stand-in: diaries, tags and diary books (issue 11). */
package apistub;

final class DiaryEndpoints {
    private DiaryEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
