// Stand-in host: Forge 47's NetworkEvent.Context, on the client of this integrated host.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        /** The packet is handed on from the client's main thread here, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing in this host waits on it. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
