// Stand-in for RongCloud IM's RongIMClient: takes a connection status listener, which is never called (no connection here).
package io.rong.imlib;

public class RongIMClient {
    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            DISCONNECTED, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
    }
}
