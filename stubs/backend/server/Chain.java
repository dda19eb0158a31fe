package server;

import java.util.Map;

/**
 * Two modules under one API module name (areas add their actions side by side): the first
 * answers, and a request it does not know ("unknown action") goes to the second.
 */
final class Chain implements Module {

    private final Module first;
    private final Module second;

    Chain(Module first, Module second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object handle(Request request) throws Exception {
        Object answer = first.handle(request);
        if (answer instanceof Map && "unknown action".equals(((Map<?, ?>) answer).get("msg"))) {
            return second.handle(request);
        }
        return answer;
    }
}
