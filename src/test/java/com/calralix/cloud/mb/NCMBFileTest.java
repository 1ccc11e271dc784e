/*
 * Robolectric tests of NCMBFile against a BackendServer started fresh for each test. Its URL
 * becomes the API base, and the requests it records are compared as exact text. Background calls
 * report into thread-safe lists and a one-shot latch that Waits.await blocks on; tests that expect
 * no callback instead let the main looper idle through shadowOf. The tests cover named and unnamed
 * uploads, ACL-only saves, progress, delete, cancel, refused arguments and retrying after a
 * refused or failed call.
 */
package com.calralix.cloud.mb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NCMBFileTest {
	private static final byte[] HELLO = "hello".getBytes();
	private static final byte[] LARGE = new byte[20000];

	private BackendServer backend;
	private final List<Object> results = new CopyOnWriteArrayList<Object>();
	private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
	/**
	 * One latch per test instance, counted down by each callback, so a test waits only for the
	 * first background result.
	 */
	private final CountDownLatch done = new CountDownLatch(1);

	private final SaveCallback saveCallback = new SaveCallback() {
		@Override
		public void done(NCMBException e) {
			results.add(String.valueOf(e));
			done.countDown();
		}
	};
	private final GetDataCallback dataCallback = new GetDataCallback() {
		@Override
		public void done(byte[] data, NCMBException e) {
			results.add(e == null ? data : e);
			done.countDown();
		}
	};
	private final ProgressCallback progressCallback = new ProgressCallback() {
		@Override
		public void done(Integer percentDone) {
			progress.add(percentDone);
		}
	};

	@Before
	public void setUp() throws Exception {
		backend = new BackendServer();
		NCMB.setApiBaseUrl(backend.url());
		for (int i = 0; i < LARGE.length; i++) {
			// The cast wraps i into -128..127, so the pattern repeats every 256 bytes; the static
			// array is refilled the same way before each test.
			LARGE[i] = (byte) i;
		}
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private String lastRequest() {
		return backend.requests().get(backend.requests().size() - 1);
	}

	@Test
	public void uploadsNamedAndUnnamedFiles() throws Exception {
		NCMBFile named = new NCMBFile("hello.txt", HELLO);
		named.save();
		assertFalse(named.isDirty());
		assertEquals("text/plain", NCMBFile.getQuery().whereEqualTo("fileName", "hello.txt").getFirst().getString("mimeType"));
		assertArrayEquals(HELLO, new NCMBFile("hello.txt").getData());

		NCMBFile unnamed = new NCMBFile(LARGE);
		unnamed.saveInBackground(saveCallback, progressCallback);
		Waits.await(done);
		assertEquals("null", results.get(0));
		String name = unnamed.getName();
		// the generated name was looked up before it was taken
		List<String> requests = backend.requests();
		// The lookup is second to last because the upload POST follows it. The where value is
		// expected unencoded here although the query encodes it, so the backend records requests
		// decoded.
		assertEquals("GET /2013-09-01/files?where={\"fileName\":\"" + name + "\"}&limit=1", requests.get(requests.size() - 2));
		assertTrue(lastRequest().startsWith("POST /2013-09-01/files/" + name));
		// More than one report ending at 100 shows the 20000-byte upload was reported in steps.
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(progress.size() > 1);
		assertEquals("application/octet-stream", NCMBFile.getQuery().whereEqualTo("fileName", name).getFirst().getString("mimeType"));
		assertArrayEquals(LARGE, new NCMBFile(name).getData());
	}

	@Test
	public void setACLThenSaveSendsOnlyTheACL() throws Exception {
		NCMBACL acl = new NCMBACL();
		acl.setPublicReadAccess(true);
		NCMBFile upload = new NCMBFile("acl.txt", HELLO);
		upload.setACL(acl);
		upload.save();
		assertEquals("POST /2013-09-01/files/acl.txt {\"fileName\":\"acl.txt\",\"acl\":{\"*\":{\"read\":true}}}", lastRequest());

		NCMBFile file = new NCMBFile("acl.txt");
		// The same acl object is changed and set on a name-only file, which then counts as dirty;
		// its save is a PUT carrying only the acl, without fileName.
		acl.setWriteAccess("user1", true);
		file.setACL(acl);
		assertTrue(file.isDirty());
		file.save();
		assertEquals("PUT /2013-09-01/files/acl.txt {\"acl\":{\"*\":{\"read\":true},\"user1\":{\"write\":true}}}", lastRequest());
		assertFalse(file.isDirty());
	}

	@Test
	public void downloadsInBackgroundWithProgress() throws Exception {
		new NCMBFile("large.bin", LARGE).save();
		new NCMBFile("large.bin").getDataInBackground(dataCallback, progressCallback);
		Waits.await(done);
		assertArrayEquals(LARGE, (byte[]) results.get(0));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(progress.size() > 1);
	}

	@Test
	public void deletesAndReportsAnUnknownName() throws Exception {
		new NCMBFile("gone.txt", HELLO).save();
		new NCMBFile("gone.txt").delete();
		// After delete, both a download and a second delete of that name fail with E404001.
		NCMBException e = assertThrows(NCMBException.class, () -> new NCMBFile("gone.txt").getData());
		assertEquals("E404001", e.getCode());
		e = assertThrows(NCMBException.class, () -> new NCMBFile("gone.txt").delete());
		assertEquals("E404001", e.getCode());

		new NCMBFile("later.txt", HELLO).save();
		final List<NCMBException> errors = new CopyOnWriteArrayList<NCMBException>();
		final CountDownLatch deleted = new CountDownLatch(2);
		DeleteCallback callback = new DeleteCallback() {
			@Override
			public void done(NCMBException e) {
				// A success is stored as an exception with an empty code, so that both outcomes
				// fit the one list.
				errors.add(e == null ? new NCMBException("", "none") : e);
				deleted.countDown();
			}
		};
		new NCMBFile("later.txt").deleteInBackground(callback);
		new NCMBFile("missing.txt").deleteInBackground(callback);
		Waits.await(deleted);
		assertEquals("", errors.get(0).getCode());
		assertEquals("E404001", errors.get(1).getCode());
		assertNull(NCMBFile.getQuery().whereEqualTo("fileName", "later.txt").getFirst());
	}

	@Test
	public void cancelStopsATaskStillRunning() throws Exception {
		new NCMBFile("slow.bin", LARGE).save();
		NCMBFile file = new NCMBFile("slow.bin");
		file.getDataInBackground(dataCallback);
		// cancel is called right after the start. The sleep and the looper idle give any posted
		// callback time to run, and the empty results list shows that none did.
		file.cancel();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
	}

	@Test
	public void getURLEncodesTheName() {
		// A space in the name is expected as + in the URL.
		assertEquals(backend.url() + "files/my+file.txt", new NCMBFile("my file.txt").getURL());
	}

	@Test
	public void refusesWhatTheFileCannotTake() {
		// Refused as arguments: one byte over maxNCMBFileSize, a slash in the name, a new name
		// with a slash, removing the name, and a null data callback. fetch and saveEventually are
		// unsupported.
		assertThrows(IllegalArgumentException.class, () -> new NCMBFile(new byte[NCMB.maxNCMBFileSize + 1]));
		assertThrows(IllegalArgumentException.class, () -> new NCMBFile("a/b.txt", HELLO));
		NCMBFile file = new NCMBFile("a.txt");
		assertThrows(IllegalArgumentException.class, () -> file.put("fileName", "a/b.txt"));
		assertThrows(IllegalArgumentException.class, () -> file.remove("fileName"));
		assertThrows(IllegalArgumentException.class, () -> file.getDataInBackground(null));
		assertThrows(UnsupportedOperationException.class, () -> file.fetch());
		assertThrows(UnsupportedOperationException.class, () -> file.saveEventually());
	}

	@Test
	public void cleanNameOnlyFileSendsNothing() throws Exception {
		NCMBFile file = new NCMBFile("clean.txt");
		file.save();
		file.saveInBackground(saveCallback);
		Waits.await(done);
		// The sleep and the idle let any second callback arrive. Exactly one result and no
		// recorded requests show that a name-only file with no changes sends nothing.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertTrue(backend.requests().isEmpty());
	}

	@Test
	public void takenNameIsRefusedAndTheSaveCanBeRetried() throws Exception {
		new NCMBFile("taken.txt", HELLO).save();
		NCMBFile second = new NCMBFile("taken.txt", LARGE);
		NCMBACL acl = new NCMBACL();
		acl.setPublicReadAccess(true);
		second.setACL(acl);
		NCMBException e = assertThrows(NCMBException.class, second::save);
		// E409001 for a taken name, and the file stays dirty, so its changes are kept for the
		// retry.
		assertEquals("E409001", e.getCode());
		assertTrue(second.isDirty());

		new NCMBFile("taken.txt").delete();
		second.save();
		// the refused save's changes were still pending
		assertEquals("POST /2013-09-01/files/taken.txt {\"fileName\":\"taken.txt\",\"acl\":{\"*\":{\"read\":true}}}", lastRequest());
		assertArrayEquals(LARGE, new NCMBFile("taken.txt").getData());
	}

	@Test
	public void failedDownloadKeepsTheCachedData() throws Exception {
		new NCMBFile("cache.txt", HELLO).save();
		NCMBFile file = new NCMBFile("cache.txt");
		file.getDataInBackground(dataCallback);
		Waits.await(done);

		// A server stopped at once leaves a URL that refuses connections, so the second download
		// fails.
		BackendServer stopped = new BackendServer();
		stopped.stop();
		NCMB.setApiBaseUrl(stopped.url());
		CountDownLatch failed = new CountDownLatch(1);
		file.getDataInBackground(new GetDataCallback() {
			@Override
			public void done(byte[] data, NCMBException e) {
				results.add(e);
				failed.countDown();
			}
		});
		Waits.await(failed);
		// Index 1 holds the failure; index 0 holds the first download's data.
		assertNotNull(results.get(1));

		// after a delete, the save uploads the cached data again
		NCMB.setApiBaseUrl(backend.url());
		file.delete();
		file.save();
		assertArrayEquals(HELLO, new NCMBFile("cache.txt").getData());
	}
}
