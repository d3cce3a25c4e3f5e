package ca.cyrovio.bluejay.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Accounts and investigations, kept as plain text in one folder.
 * <p>
 * Accounts are the <code>name=password</code> lines of <code>directory/users.properties</code>,
 * written by whoever runs the site; this class only reads it. A user's investigations and the
 * current one are kept in <code>directory/&lt;user&gt;/investigations.txt</code>, one item a line:
 * <pre>
 * current Survey of alpha
 * investigation 3 New
 * url file:data/alpha.xml
 * investigation 1 Survey of alpha
 * url file:data/beta.xml
 * </pre>
 * "current" names the current investigation; an "investigation" line holds the category id and
 * then the name (which may hold spaces); the "url" lines after it are its visited pages, oldest
 * first. The file is rewritten after every change.
 */
public class SessionManager {
	private static Logger logger = Logger.getLogger(SessionManager.class);

	private File directory;
	// The user logged in, null until a login succeeds
	private String user;
	// The user's investigations, in the order they were created
	private Vector investigations = new Vector();
	private Investigation current;
	// The one history handed out; it reads through to the current investigation
	private History history = new History(this);
	private Vector categoryNames = new Vector();
	private Vector categoryIds = new Vector();

	/**
	 * Keeps its accounts and investigations in directory; reads the categories at once.
	 */
	public SessionManager(File directory) {
		this.directory = directory;
		loadCategories();
	}

	/**
	 * Checks the name and password against users.properties; on success the user's
	 * investigations and current investigation are read.
	 */
	public void loginExistingUser(String u, String p) throws UserDoesNotExistException, PasswordMismatchException {
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(new File(directory, "users.properties"))) {
			users.load(in);
		} catch (IOException e) {
			// Without the accounts file nobody has an account
			logger.warn("Cannot read the accounts: " + e.getMessage());
		}
		String password = users.getProperty(u);
		if (password == null) {
			throw new UserDoesNotExistException("There is no account named " + u);
		}
		if (!password.equals(p)) {
			throw new PasswordMismatchException("Wrong password for " + u);
		}
		user = u;
		load();
	}

	/**
	 * The history of the current investigation; the same object every time, following whatever
	 * investigation is current.
	 */
	public History getCurrentSessionHistory() {
		return history;
	}

	/**
	 * The names of the user's investigations, in the order they were created.
	 */
	public Vector getUserInvestigations() {
		Vector names = new Vector();
		for (int i = 0; i < investigations.size(); i++) {
			names.addElement(((Investigation) investigations.elementAt(i)).name);
		}
		return names;
	}

	/**
	 * Creates an investigation with no visited pages, makes it current and saves.
	 */
	public void createNewInvestigation(String name, int categoryId) throws NameExistsException {
		if (find(name) != null) {
			throw new NameExistsException("There is already an investigation named " + name);
		}
		current = new Investigation(name, categoryId);
		investigations.addElement(current);
		save();
	}

	/**
	 * The category names, ordered by id.
	 */
	public Vector getICategoryNames() {
		return new Vector(categoryNames);
	}

	/**
	 * The category ids (Integers), in the order of getICategoryNames.
	 */
	public Vector getICategoryIDs() {
		return new Vector(categoryIds);
	}

	// The visited pages of the current investigation; none before one is current
	Vector getCurrentURLs() {
		if (current == null) {
			return new Vector();
		}
		return new Vector(current.urls);
	}

	// Appends a visited page to the current investigation and saves
	void addCurrentURL(String url) {
		current.urls.addElement(url);
		save();
	}

	private Investigation find(String name) {
		for (int i = 0; i < investigations.size(); i++) {
			Investigation inv = (Investigation) investigations.elementAt(i);
			if (inv.name.equals(name)) {
				return inv;
			}
		}
		return null;
	}

	private File getUserFile() {
		return new File(new File(directory, user), "investigations.txt");
	}

	// Reads the user's file; a user without one has no investigations yet
	private void load() {
		investigations = new Vector();
		current = null;
		File file = getUserFile();
		if (!file.exists()) {
			return;
		}
		String currentName = null;
		Investigation inv = null;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("current ")) {
					currentName = line.substring("current ".length());
				} else if (line.startsWith("investigation ")) {
					// The category id, a space, then the name
					String rest = line.substring("investigation ".length());
					int space = rest.indexOf(' ');
					inv = new Investigation(rest.substring(space + 1), Integer.parseInt(rest.substring(0, space)));
					investigations.addElement(inv);
				} else if (line.startsWith("url ")) {
					inv.urls.addElement(line.substring("url ".length()));
				}
			}
		} catch (IOException e) {
			logger.error("Cannot read " + file + ": " + e.getMessage());
		}
		current = find(currentName);
	}

	// Rewrites the user's file
	private void save() {
		StringBuilder text = new StringBuilder();
		if (current != null) {
			text.append("current ").append(current.name).append('\n');
		}
		for (int i = 0; i < investigations.size(); i++) {
			Investigation inv = (Investigation) investigations.elementAt(i);
			text.append("investigation ").append(inv.categoryId).append(' ').append(inv.name).append('\n');
			for (int j = 0; j < inv.urls.size(); j++) {
				text.append("url ").append(inv.urls.elementAt(j)).append('\n');
			}
		}
		File file = getUserFile();
		try {
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			logger.error("Cannot save " + file + ": " + e.getMessage());
		}
	}

	// Reads docs/categories.properties (id=name lines) from the classpath, ordered by id
	private void loadCategories() {
		Properties props = new Properties();
		try (InputStream in = SessionManager.class.getClassLoader().getResourceAsStream("docs/categories.properties")) {
			props.load(in);
		} catch (IOException e) {
			logger.error("Cannot read the investigation categories: " + e.getMessage());
		}
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			categoryIds.addElement(Integer.valueOf((String) e.nextElement()));
		}
		Collections.sort(categoryIds);
		for (int i = 0; i < categoryIds.size(); i++) {
			categoryNames.addElement(props.getProperty(categoryIds.elementAt(i).toString()));
		}
	}

	/**
	 * One investigation: its name, category id and visited pages, oldest first.
	 */
	private static class Investigation {
		String name;
		int categoryId;
		Vector urls = new Vector();

		Investigation(String name, int categoryId) {
			this.name = name;
			this.categoryId = categoryId;
		}
	}
}
