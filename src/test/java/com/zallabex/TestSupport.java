/*
 * Keeps one stub server in a static field that the tests share. It waits for the app's async work
 * by polling: each loop runs the main looper's queued tasks, sleeps 10 ms so other threads can
 * progress, and fails after 20 s.
 */
package com.zallabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.bravivex.util.AsyncTaskManager;
import br.com.bravivex.util.CommandAsync;

import com.zallabex.stub.StubServer;

import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** What the tests share: the stub server, and waiting for the app's background work. */
public final class TestSupport {

	private static StubServer server;

	private TestSupport() {
	}

	/** Starts the stub server once per run and points the app's server addresses at it. */
	public static synchronized StubServer server() {
		try {
			if (server == null) {
				server = new StubServer(0);
			}
		} catch (IOException e) {
			// The IOException is wrapped so callers do not have to declare it.
			throw new IllegalStateException(e);
		}
		// This runs on every call, not only when the server is created, so every test that asks
		// points the app here again.
		server.pointAppHere();
		return server;
	}

	/** Runs the commands through one AsyncTaskManager, as the app does, until all are complete. */
	public static void runCommands(String what, CommandAsync... commands) {
		// A one-element array lets the callback set the flag from inside the listener.
		final boolean[] done = { false };
		AsyncTaskManager manager = new AsyncTaskManager(new AsyncTaskManager.AsyncTaskManagerCallBack() {
			@Override
			public void OnCommandComplete(CommandAsync commandAsync, int porcentagem) {
			}

			@Override
			public void OnAllCommandComplete() {
				done[0] = true;
			}
		});
		for (CommandAsync command : commands) {
			manager.addCommand(command);
		}
		manager.start();
		// Blocks until OnAllCommandComplete runs, and a command that never finishes fails the test
		// after 20 s.
		waitUntil(what, () -> done[0]);
	}

	/**
	 * Runs the main looper until the condition holds, while background tasks and network calls go
	 * on in their own threads.
	 */
	public static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each idle, so one that is already true returns after a
		// single final idle.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// idle runs only the tasks due now and does not advance the fake clock, so delayed
			// posts stay queued.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// A last idle runs what the finishing work posted, such as listener callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The city screen's answer: the chosen airport and city. */
	public static Intent city(String airport, String city) {
		return new Intent().putExtra("airport", airport).putExtra("city", city);
	}

	/** Now plus the given number of days. */
	public static Calendar inDays(int days) {
		Calendar date = Calendar.getInstance();
		// add carries over into the month and year, so a large count still gives a valid date, and
		// a negative count goes back.
		date.add(Calendar.DAY_OF_MONTH, days);
		return date;
	}
}
