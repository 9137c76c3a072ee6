/*
 * Part of the server stand-in (see Server): the answers for user and settings.
 */
package server;

class User {

    static void register(Server server) {
    }
}
