/*
 * Drives the browser's login and New Investigation dialogs against a temporary sessions folder,
 * then checks each outcome twice: through the window (title, menu state, address box, open
 * organism) and through a separate SessionManager reading the same folder as a later run would.
 * Each test starts a fresh browser over a folder holding one account. logIn answers the login
 * dialog that clickLater opens, and saved reports the investigation names and the current
 * investigation's page addresses as stored on disk. A failed login must leave both the window and
 * the folder unchanged.
 */
package ca.cyrovio.bluejay.gui;

import static ca.cyrovio.bluejay.gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import ca.cyrovio.bluejay.session.SessionManager;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log in with an account of a sessions folder, and new investigations (J22, J23).
 */
public class SessionTest {
	/**
	 * A new folder for each test, so no test sees accounts, investigations or history written by
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File sessions;
	private GenomeBrowser browser;

	@Before
	public void setUp() throws Exception {
		sessions = folder.newFolder("sessions");
		// The only account is ann with password secret; bob exists nowhere, which drives the
		// unknown-user case.
		Files.write(new File(sessions, "users.properties").toPath(), "ann=secret\n".getBytes());
		// Set before start() so the folder is in place for the browser it starts; each setUp
		// replaces the value with its own folder.
		System.setProperty("sessions.dir", sessions.getPath());
		browser = start();
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> browser.dispose());
	}

	private void logIn(String user, String password) throws Exception {
		// clickLater is used because a dialog follows; answer then types the user and password
		// into its fields in order and presses OK.
		clickLater(browser, "File", "Log In...");
		answer("OK", user, password);
	}

	// What a later run reads from the sessions folder: the current investigation's pages
	private Vector saved(Vector investigations) throws Exception {
		// A fresh manager over the same folder, apart from the browser's own, so only what was
		// written to disk counts.
		SessionManager manager = new SessionManager(sessions);
		manager.loginExistingUser("ann", "secret");
		// Names are appended, not replaced, so callers clear a reused vector first.
		investigations.addAll(manager.getUserInvestigations());
		return manager.getCurrentSessionHistory().getInternetURLs();
	}

	private String organism() {
		return browser.getDList().getOrganism();
	}

	@Test
	public void loginRestoresHistoryAndLastGenomeInTheNextRun() throws Exception {
		logIn("ann", "secret");
		assertEquals("Genome Browser - ann", browser.getTitle());
		assertTrue(item(browser, "File", "New Investigation...").isEnabled());
		Vector investigations = new Vector();
		// A first login yields one investigation, New, with no pages yet.
		assertEquals(0, saved(investigations).size());
		assertEquals(Arrays.asList("New"), investigations);

		// every page opened goes into the investigation at once
		openBookmark(browser, "alpha");
		onEdt(() -> browser.open("file:data/beta.xml"));
		assertEquals(Arrays.asList("file:data/alpha.xml", "file:data/beta.xml"), saved(new Vector()));

		// the next run: the address box gets the history, newest first, and the last genome opens
		onEdt(() -> browser.dispose());
		browser = start();
		// Before anyone logs in, the new run's address box holds no history.
		assertEquals(0, browser.getAddressBox().getItemCount());
		logIn("ann", "secret");
		assertEquals("Genome Browser - ann", browser.getTitle());
		JComboBox box = browser.getAddressBox();
		assertEquals(2, box.getItemCount());
		assertEquals("file:data/beta.xml", box.getItemAt(0).toString());
		assertEquals("file:data/alpha.xml", box.getItemAt(1).toString());
		// The newest page is selected and loaded, so beta's organism is the one showing.
		assertEquals("file:data/beta.xml", box.getSelectedItem().toString());
		assertEquals("beta test genome", organism());
		investigations.clear();
		saved(investigations);
		assertEquals(Arrays.asList("New"), investigations);
	}

	@Test
	public void unknownUserIsReported() throws Exception {
		logIn("bob", "secret");
		assertEquals("User Account Does Not Exist", answer("Dismiss").getTitle());
		assertEquals("Genome Browser", browser.getTitle());
		assertFalse(item(browser, "File", "New Investigation...").isEnabled());
		// A failed login leaves no user folder behind.
		assertFalse(new File(sessions, "bob").exists());
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		logIn("ann", "wrong");
		assertEquals("Incorrect Password", answer("Dismiss").getTitle());
		assertEquals("Genome Browser", browser.getTitle());
		assertFalse(item(browser, "File", "New Investigation...").isEnabled());
		// Even for a known user, a wrong password creates no folder.
		assertFalse(new File(sessions, "ann").exists());
	}

	@Test
	public void newInvestigationBecomesCurrentAndAnExistingNameIsAskedAgain() throws Exception {
		logIn("ann", "secret");
		openBookmark(browser, "alpha");

		clickLater(browser, "File", "New Investigation...");
		assertEquals("New Investigation", answer("OK", "New").getTitle());
		// The name New clashes with the first investigation, so an error comes first and then the
		// dialog is shown again.
		assertEquals("Investigation by that name already exists", answer("Dismiss").getTitle());
		// asked again, holding the typed name; a name and the second category
		JDialog again = dialog();
		assertEquals("New Investigation", again.getTitle());
		assertEquals("New", find(again.getContentPane(), JTextField.class).get(0).getText());
		// Index 1 picks the second category before the name is confirmed.
		onEdt(() -> find(again.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1));
		answer("OK", "Survey of alpha");

		Vector investigations = new Vector();
		assertEquals(0, saved(investigations).size());
		assertEquals(Arrays.asList("New", "Survey of alpha"), investigations);
		// The file numbers this investigation 2, after New.
		assertTrue(Files.readAllLines(new File(sessions, "ann/investigations.txt").toPath())
				   .contains("investigation 2 Survey of alpha"));

		// pages now go to the new investigation
		openBookmark(browser, "gamma");
		// Only gamma is listed: the new investigation starts empty, and alpha stays with New.
		assertEquals(Arrays.asList("file:data/gamma.xml"), saved(new Vector()));

		// Cancel ends and creates nothing
		clickLater(browser, "File", "New Investigation...");
		answer("Cancel", "Other");
		// After Cancel, no dialog may remain showing.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
		investigations.clear();
		saved(investigations);
		assertEquals(Arrays.asList("New", "Survey of alpha"), investigations);
	}
}
