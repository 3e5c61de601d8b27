package com.altavex.troila.zf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.altavex.troila.zf.common.SHAUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import apistub.ApiStubServer;

/** Shared by the tests: one API stand-in for the run, the app pointed at it, and a bounded wait on the main looper. */
public final class TestSupport {
	/** An answer with a success header and no data field. */
	public static final String NO_DATA = "{\"header\":{\"code\":\"1\",\"message\":\"成功\"}}";
	/**
	 * Set to null by stopServer(); the next server() call starts a new instance.
	 */
	private static ApiStubServer server;
	private static HttpServer other;
	/**
	 * The port is kept after the first start, so every restart and answerAll() reuse the address
	 * already in api.baseUrl.
	 */
	private static int port;

	private TestSupport() {
	}

	/** The running API stand-in; the first call starts it and sets api.baseUrl before any request. */
	public static synchronized ApiStubServer server() {
		if (server == null) {
			if (other != null) {
				// This must be released first, because the new server binds the same port.
				other.stop(0);
				other = null;
			}
			// On the first call port is 0, so a free port is picked.
			server = ApiStubServer.start(port);
			port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
			System.setProperty("api.baseUrl", server.baseUrl());
		}
		return server;
	}

	/** Stops the stand-in so that requests fail; the next server() starts it again on the same port with fresh data. */
	public static synchronized void stopServer() {
		// If no server is running, server() starts one first. The port is therefore always known
		// after this, which answerAll relies on.
		server().stop();
		server = null;
	}

	/** Stops the stand-in and answers every request on its port with HTTP 200 and this body, until server() starts it again. */
	public static synchronized void answerAll(String body) {
		stopServer();
		try {
			other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		other.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is sent up front, so the body is sent with a fixed Content-Length.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		other.start();
	}

	/** Runs the action and returns the text of the toast it leads to, once that toast has been shown. */
	public static String toastAfter(Runnable action) {
		// Counting before the action keeps an earlier toast from satisfying the wait.
		int shown = ShadowToast.shownToastCount();
		action.run();
		idleUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Requests complete on other threads; each pass runs whatever they have posted to the
			// main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks a bottom tab of MainActivity, as the user does, and returns the fragment that tab shows. */
	public static <T extends Fragment> T openTab(MainActivity main, int buttonId, Class<T> type) {
		main.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Logs in at the stand-in and stores the session as LoginActivity does; returns the token. */
	public static String login(String username, String password) throws Exception {
		// The request goes straight to the server, not through the app's own client.
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "altavex_ids/api/user/login").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + SHAUtils.encodeSHA(password)).getBytes(StandardCharsets.UTF_8));
		}
		// On a wrong password "data" is JSON null and this throws, so login() never returns for
		// bad credentials.
		JsonObject data = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonObject("data");
		MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
		application.setUserName(username);
		application.setUserID(data.get("userid").getAsString());
		// The server adds a token only for users with hasPermission, so logging in as any other
		// user fails here with an exception.
		application.setAppToken(data.get("token").getAsString());
		application.setOrgDistrict(data.get("orgDistrict").getAsString());
		return data.get("token").getAsString();
	}
}
