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
     * Returns a new in-process transport on every call. Nothing is cached or shared, so each
     * caller owns its own transport. All arguments are passed through unchanged.
     */
    @Internal
    public static ConnectionClientTransport newTransport(String name, int maxInboundMetadataSize, String authority,
                                            String userAgent, Attributes attributes,
                                            ObjectPool<ScheduledExecutorService> serverSchedulerPool,
                                            List<ServerStreamTracer.Factory> serverStreamTracerFactories, ServerListener serverListener,
                                            boolean includeCauseWithStatus) {
        return InternalInProcess.createInProcessTransport(name, maxInboundMetadataSize, authority, userAgent, attributes, serverSchedulerPool,
                serverStreamTracerFactories, serverListener, includeCauseWithStatus);
    }
}
