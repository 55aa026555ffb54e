/*
 * Checks the receivers the manifest registers. Boot completed starts AutoStartService only when
 * uid, name and password are saved, and that service logs in. A connectivity change reconnects a
 * dropped chat connection when a network is up, does nothing when Wi‑Fi and mobile are both down,
 * and sends presence when connected but unavailable. broadcast() finds the receiver through the
 * package manager, so a missing or duplicated manifest entry fails the test. It then calls
 * onReceive directly on a fresh instance.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallavik.chat.service.XmppConnection;
import com.gallavik.ynt.chat.AutoStartService;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ChatServer;

/** Boot starts AutoStartService (resolved through the manifest), which logs in; network back reconnects. */
public class ReceiversTest extends AppTest {

	/** Delivers the broadcast as the system does: to each receiver the manifest registers for it. */
	private void broadcast(String action) {
		Intent intent = new Intent(action);
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must be registered for the action; none or two fails here.
		assertEquals(action, 1, receivers.size());
		try {
			((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, intent);
		} catch (ReflectiveOperationException e) {
			// A receiver class that cannot be loaded or created fails the test as an assertion.
			throw new AssertionError(e);
		}
		waitUntil(action, () -> true);
	}

	@Test
	public void bootStartsTheAutoStartServiceWhichLogsInWithTheSavedAccount() {
		PackageManager pm = context.getPackageManager();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// Without a saved login, the boot broadcast starts no service.
		assertNull("no saved login, no service", shadowOf((Application) context).getNextStartedService());

		prefs().saveToSp("uid", "1");
		prefs().saveToSp("name", "demo");
		prefs().saveToSp("password", "123456");
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		Intent started = shadowOf((Application) context).getNextStartedService();
		// Resolving through the package manager checks that the manifest declares the service the
		// intent names.
		assertEquals(AutoStartService.class.getName(), pm.resolveService(started, 0).serviceInfo.name);
		// Robolectric records started services without running them, so the service is built and
		// started by hand.
		Robolectric.buildService(AutoStartService.class, started).create().startCommand(0, 1);
		waitUntil("auto login", () -> ChatServer.isAvailable("demo"));
	}

	@Test
	public void networkBackReconnectsAndAnnouncesPresenceButNotWithoutNetwork() throws Exception {
		signInDemo();
		// The server drops demo's connections, so only the receiver can bring the client back.
		ChatServer.dropConnections("demo");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Both network types are reported as disconnected, so the next broadcast must not
		// reconnect.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type,
					0, false, NetworkInfo.State.DISCONNECTED));
		}
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertFalse(ChatServer.isOnline("demo"));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(ChatServer.isOnline("demo"));
		assertTrue(ChatServer.isAvailable("demo"));

		// connected but not available: the receiver announces presence
		XmppConnection.getConnection().sendPacket(new Presence(Presence.Type.unavailable));
		// Unavailable presence sent over the live connection leaves demo online but not available.
		assertFalse(ChatServer.isAvailable("demo"));
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(ChatServer.isAvailable("demo"));

		// a Wi-Fi tablet, which has no mobile network at all, reconnects too
		ChatServer.dropConnections("demo");
		// A null mobile entry means that type does not exist at all, while Wi‑Fi is still
		// connected from above.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(ChatServer.isOnline("demo"));
	}
}
