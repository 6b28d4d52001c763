/*
 * Checks event fan-out from SdkCallbacks to every receiver registered through MLWSdk, and that
 * unregistering ends delivery to that receiver. Each Recorder keeps its own list of events, so the
 * assertions compare exact order per receiver. Both receivers are unregistered in finally so that
 * they do not stay attached to the shared SDK for later tests.
 */
package com.brilatra.sdk.manager;

import static com.brilatra.sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.event.SDKEventReceiver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SdkCallbacksTest extends SdkTestBase {

    /** Writes each event it hears, prefixed with its name. */
    public static class Recorder extends SDKEventReceiver {
        /**
         * Tagging each event with the receiver's name makes the two lists distinguishable when
         * printed.
         */
        public final List<String> events = new ArrayList<>();
        private final String name;

        public Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onLoginSuccess() {
            events.add(name + ":login");
        }

        @Override
        public void onLogoutSuccess() {
            events.add(name + ":logout");
        }

        @Override
        public void onError(String message) {
            events.add(name + ":error " + message);
        }

        @Override
        public void onCancelExit() {
            events.add(name + ":cancelExit");
        }

        /**
         * Recorded so that the test can see unregistering reach the receiver.
         */
        @Override
        public void detach() {
            events.add(name + ":detach");
        }
    }

    @Test
    public void eventsReachEveryReceiverUntilUnregistered() throws Exception {
        Recorder first = new Recorder("a");
        Recorder second = new Recorder("b");
        MLWSdk.defaultSdk().registerSDKEventReceiver(first);
        MLWSdk.defaultSdk().registerSDKEventReceiver(second);
        try {
            SdkCallbacks.onLoginSuccess();
            SdkCallbacks.onError("boom");
            // Waiting on the second receiver's count relies on the first having received the same
            // two events by then, as the next assertion checks.
            waitFor(() -> second.events.size() == 2);
            assertEquals("[a:login, a:error boom]", first.events.toString());

            MLWSdk.defaultSdk().unregisterSDKEventReceiver(first);
            SdkCallbacks.onLogoutSuccess();
            SdkCallbacks.onCancelExit();
            waitFor(() -> second.events.size() == 4);
            // After unregistering, the first receiver gains only detach, not the logout and
            // cancel-exit events that follow.
            assertEquals("[a:login, a:error boom, a:detach]", first.events.toString());
            assertEquals("[b:login, b:error boom, b:logout, b:cancelExit]", second.events.toString());
        } finally {
            // Unregistering again also covers an assertion failing before the first unregister
            // ran.
            MLWSdk.defaultSdk().unregisterSDKEventReceiver(first);
            MLWSdk.defaultSdk().unregisterSDKEventReceiver(second);
        }
    }
}
