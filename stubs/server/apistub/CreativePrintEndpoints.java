/* API stand-in: creative works, printing and product types (issues 12, 14). */
package apistub;

final class CreativePrintEndpoints {
    private CreativePrintEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
