package server;

/**
 * One module of the API (v2's m=, v3's first path segment, or another host's path): it answers a
 * request with an object sent as JSON, or with bytes sent as they are.
 */
public interface Module {
    Object handle(Request request) throws Exception;
}
