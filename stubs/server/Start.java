/*
 * Part of the server stand-in (see Server): the answers for start and host (accounts, login, sign-up, tokens).
 */
package server;

class Start {

    static void register(Server server) {
    }
}
