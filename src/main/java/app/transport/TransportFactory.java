package app.transport;

import io.grpc.Internal;
import io.grpc.b2_2;
import io.grpc.internal.g2_2;
import io.grpc.internal.n1_2;
import io.grpc.internal.u_2;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

@Internal
public final class TransportFactory {

    /**
     * Returns a new LocalClientTransport on every call. Nothing is cached or shared, so each
     * caller owns its own transport. All arguments are passed through unchanged.
     */
    @Internal
    public static u_2 newTransport(String host, int port, String authority,
                                            String userAgent, io.grpc.a_2 proxyDetector,
                                            n1_2<ScheduledExecutorService> timerServicePool,
                                            List<b2_2.a_2> interceptors, g2_2 listener,
                                            boolean enableCheckAuthority) {
        return new LocalClientTransport(host, port, authority, userAgent, proxyDetector, timerServicePool,
                interceptors, listener, enableCheckAuthority);
    }
}
