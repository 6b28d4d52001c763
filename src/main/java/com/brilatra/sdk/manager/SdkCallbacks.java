/*
 * Broadcasts SDK events to the game. Each public method wraps one receiver call in an Event, and
 * send posts it to the main thread. There, every receiver that SdkManager lists gets the event in
 * list order.
 */
package com.brilatra.sdk.manager;

import com.brilatra.sdk.core.SdkManager;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's events to the game: each goes to every registered receiver, on the main thread.
 */
public class SdkCallbacks {

    /**
     * Represents one receiver call, so that send can fan out any event through a single path.
     */
    private interface Event {
        void deliver(SDKEventReceiver receiver);
    }

    private static void send(final Event event) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is copied under its own lock, so receivers added or removed during
                // delivery affect only later events.
                List<SDKEventReceiver> receivers = SdkManager.getInstance().getReceivers();
                synchronized (receivers) {
                    receivers = new ArrayList<>(receivers);
                }
                for (SDKEventReceiver receiver : receivers) {
                    event.deliver(receiver);
                }
            }
        });
    }

    public static void onLoginSuccess() {
        send(new Event() {
            @Override
            public void deliver(SDKEventReceiver receiver) {
                receiver.onLoginSuccess();
            }
        });
    }

    /**
     * switchAccount also calls this, whatever the server logout's outcome.
     */
    public static void onLogoutSuccess() {
        send(new Event() {
            @Override
            public void deliver(SDKEventReceiver receiver) {
                receiver.onLogoutSuccess();
            }
        });
    }

    public static void onError(final String message) {
        send(new Event() {
            @Override
            public void deliver(SDKEventReceiver receiver) {
                receiver.onError(message);
            }
        });
    }

    public static void onCancelExit() {
        send(new Event() {
            @Override
            public void deliver(SDKEventReceiver receiver) {
                receiver.onCancelExit();
            }
        });
    }
}
