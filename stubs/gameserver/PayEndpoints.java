/*
 * Part of the game server's stand-in: the pay page, which answers unpaid, kept in memory.
 */
package gameserver;

public class PayEndpoints {

    static void register(GameServer server) {
    }
}
