/*
 * Part of the server stand-in (see Server): the answers for play and games.
 */
package server;

class Play {

    static void register(Server server) {
    }
}
