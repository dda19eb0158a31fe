package server;

/**
 * v2 m=Abnormal a=abnormal: a failed video making's report (userId, type, templateCode, videoCode,
 * msg) is kept in the "abnormals" list.
 */
final class Abnormal implements Module {

    private final Store store;

    Abnormal(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(Request request) {
        if (!"abnormal".equals(request.param("a"))) {
            return ApiServer.result(0, "unknown action");
        }
        Reports.keep(store, "abnormals", request, "userId", "type", "templateCode", "videoCode", "msg");
        return ApiServer.result(1, "");
    }
}
