/*
 * Part of the server stand-in (see Server): the answers for the trading account.
 */
package server;

class Trader {

    static void register(Server server) {
    }
}
