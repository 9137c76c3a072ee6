/*
 * Part of the server stand-in (see Server): the answers for news and web.
 */
package server;

class News {

    static void register(Server server) {
    }
}
