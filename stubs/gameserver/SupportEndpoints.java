/*
 * Part of the game server's stand-in: FAQ sections and questions, issues and their messages, reports, uploads, kept in memory.
 */
package gameserver;

public class SupportEndpoints {

    static void register(GameServer server) {
    }
}
