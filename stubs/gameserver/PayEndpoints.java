/*
 * Part of the game server's stand-in: the pay page, which answers unpaid. It shows the product
 * asked for and that it is not paid; no purchase is ever completed.
 */
package gameserver;

public class PayEndpoints {

    static void register(GameServer server) {
        server.registerPage("pay/index", query -> "<html><head><title>Pay</title></head><body>"
                + "<p>Product: " + escape(query.getOrDefault("productId", "")) + "</p>"
                + "<p>Not paid</p>"
                + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
