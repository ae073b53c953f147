/*
 * Part of the game server's stand-in: boards, posts, comments, likes, follows and messages, kept in memory.
 */
package gameserver;

public class SocialEndpoints {

    static void register(GameServer server) {
    }
}
