/*
 * Part of the game server's stand-in: accounts, passwords, sessions and bindings (guest, email, Google, Facebook, Instagram), the game role, kept in memory.
 */
package gameserver;

public class AccountEndpoints {

    static void register(GameServer server) {
    }
}
