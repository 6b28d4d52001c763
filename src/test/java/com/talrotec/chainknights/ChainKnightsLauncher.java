package com.talrotec.chainknights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: boots the app as Android would, shows each screen (saved under target/screens/) and
 * performs the native game's calls given in -Dcalls, e.g.
 * -Dcalls="str,common,getVersionName,;bool,channel,ccplayLogin,;void,channel,paymentInfo,p1:Gem:60 gems"
 * (return kind, type, method, parameter; calls separated by ';' before the next kind).
 */
@RunWith(RobolectricTestRunner.class)
public class ChainKnightsLauncher {
	@Test
	public void start() throws Exception {
		// Screens go first, so the calls reach the activity shown last.
		GameHost.start(new File("target/screens"));
		String calls = System.getProperty("calls", "");
		String toast = null;
		// Calls are split only at a ';' followed by a kind and a comma. "p1;x" inside a parameter
		// stays one call.
		for (String call : calls.split(";(?=\\s*(int|bool|str|void),)")) {
			if (call.trim().isEmpty()) continue;
			// The limit of 4 keeps commas inside the parameter. A three-part call gets "".
			String[] part = call.trim().split(",", 4);
			String ret = GameHost.call(part[0], part[1], part[2], part.length > 3 ? part[3] : "");
			System.out.println(part[0] + " " + part[1] + "." + part[2] + "(" + (part.length > 3 ? part[3] : "") + ") -> " + ret);
			// A toast is printed only when its text differs from the last one printed, so it isn't
			// repeated after later calls.
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("toast: " + toast.trim());
			}
		}
	}
}
