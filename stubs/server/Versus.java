/*
 * Part of the server stand-in (see Server): the answers for versus and messages (and the socket side).
 */
package server;

class Versus {

    static void register(Server server) {
    }
}
