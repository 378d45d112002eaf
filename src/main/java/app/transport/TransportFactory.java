package app.transport;

import io.grpc.Attributes;
import io.grpc.Internal;
import io.grpc.ServerStreamTracer;
import io.grpc.inprocess.InternalInProcess;
import io.grpc.internal.ConnectionClientTransport;
import io.grpc.internal.ObjectPool;
import io.grpc.internal.ServerListener;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

@Internal
public final class TransportFactory {

    /**
     * Returns a new LocalClientTransport on every call. Nothing is cached or shared, so each
     * caller owns its own transport. All arguments are passed through unchanged.
     */
    @Internal
    public static ConnectionClientTransport newTransport(String host, int port, String authority,
                                            String userAgent, Attributes proxyDetector,
                                            ObjectPool<ScheduledExecutorService> timerServicePool,
                                            List<ServerStreamTracer.Factory> interceptors, ServerListener listener,
                                            boolean enableCheckAuthority) {
        return InternalInProcess.createInProcessTransport(host, port, authority, userAgent, proxyDetector, timerServicePool,
                interceptors, listener, enableCheckAuthority);
    }
}
