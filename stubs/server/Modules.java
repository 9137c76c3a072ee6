/*
 * Part of the server stand-in (see Server): the answers for the feature modules (H5 games, invite, footprint, tasks, share, lucky wheel).
 */
package server;

class Modules {

    static void register(Server server) {
    }
}
