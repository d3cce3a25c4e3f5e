/*
 * Builds the browser window and joins its parts: the document view, the URL loader, the menus and
 * the session objects. The constructor makes the document list first, then one parse task,
 * history, address box and Back button, which go to the URL loader, to UserLogin and to the
 * investigation creator alike, so each of them loads documents through the same loader. Text typed
 * or picked in the address box, and the first command-line argument, go through open, which turns
 * them into a URL and hands it to the loader. A successful log-in gives the investigation creator
 * the current session history and enables New Investigation.
 */
package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.ParseTask;
import ca.cyrovio.bluejay.client.impl.BluejayEventCoordinator;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.gui.menu.ComparisonMenuManager;
import ca.cyrovio.bluejay.gui.menu.ParalogyMenuManager;
import ca.cyrovio.bluejay.gui.menu.ViewMenuManager;
import ca.cyrovio.bluejay.gui.session.ExistingUserLogin;
import ca.cyrovio.bluejay.gui.session.InvestigationCreator;
import ca.cyrovio.bluejay.gui.session.LoadCurrentInvestigation;
import ca.cyrovio.bluejay.gui.session.UserLogin;
import ca.cyrovio.bluejay.gui.util.History;
import ca.cyrovio.bluejay.session.SessionManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The genome browser's window: a tool bar with Back and the address box, the genome view in a
 * tab, the legend at the east, and the menus. It joins the parts of the program.
 */
public class GenomeBrowser extends JFrame {
	private static Logger logger = Logger.getLogger(GenomeBrowser.class);

	private BluejayDObjectList dlist;
	private BluejayURLLoader urlLoader;
	private JComboBox tf;
	private JMenuItem newInvestigation;
	private SessionManager sessionManager;
	private InvestigationCreator investigationCreator = new InvestigationCreator();

	public GenomeBrowser() {
		super("Genome Browser");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// The document list comes first because the parse task, the loader, the legend and every
		// menu manager are given it or its graphics.
		dlist = new BluejayDObjectList(this);
		AbstractLinearGraphics alg = dlist.getAbstractLinearGraphics();
		ParseTask task = new ParseTask(dlist);
		task.setUsingXLinkFilter(true);
		History localHistory = new History();

		// tool bar: Back and the address box
		JButton back = new JButton("Back");
		back.setEnabled(false);
		tf = new JComboBox();
		tf.setEditable(true);
		// The loader gets the address box, the Back button, the task and the history; the document
		// list is given the loader in turn, since a clicked link in the view opens through it.
		urlLoader = new BluejayURLLoader(dlist, tf, back, task, localHistory);
		dlist.setURLLoader(urlLoader);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				urlLoader.goBack();
			}
		});
		tf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enter in the box, or a choice from its list; inserts have a blank command
				String command = e.getActionCommand();
				// Enter gives "comboBoxEdited"; "comboBoxChanged" is only acted on while the popup
				// is open, so a selection set from code with the list closed does not open the
				// address again.
				if (command.equals("comboBoxEdited") || (command.equals("comboBoxChanged") && tf.isPopupVisible()))
					open(String.valueOf(tf.getSelectedItem()));
			}
		});
		JToolBar toolBar = new JToolBar();
		toolBar.add(back);
		toolBar.add(tf);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Genome", dlist.getComponent());
		// The legend scrolls inside a pane 200 pixels wide next to the view.
		JScrollPane legend = new JScrollPane(alg.getLegend());
		legend.setPreferredSize(new Dimension(200, 600));

		// the menus, joined to each other and to the document
		XbelBookmarksGUI xbel = new XbelBookmarksGUI();
		xbel.setURLLoader(urlLoader);
		xbel.setDList(dlist);
		ParalogyMenuManager paralogy = new ParalogyMenuManager();
		paralogy.setDList(dlist);
		paralogy.setGraphics(alg);
		ComparisonMenuManager comparison = new ComparisonMenuManager();
		comparison.setDList(dlist);
		comparison.setGraphics(alg);
		comparison.setParser(dlist.getBluejayParser());
		comparison.setURLLoader(urlLoader);
		comparison.setComparisonPool(dlist.getComparisonPool());
		// The chooser for genomes to compare starts in the working directory.
		comparison.setXmlFileChooser(new JFileChooser(new File(System.getProperty("user.dir"))));
		comparison.setParalogyMenuManager(paralogy);
		comparison.setXbelBMGUI(xbel);
		ViewMenuManager view = new ViewMenuManager();
		view.setDList(dlist);
		view.setGraphics(alg);
		view.setTabbedPane(tabs);
		// The bookmarks GUI is joined to the comparison and view managers only after both exist.
		xbel.setComparisonMenuMgr(comparison);
		xbel.setViewMenuMgr(view);

		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem logIn = new JMenuItem("Log In...");
		logIn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logIn();
			}
		});
		file.add(logIn);
		newInvestigation = new JMenuItem("New Investigation...");
		newInvestigation.setEnabled(false);
		newInvestigation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				investigationCreator.createInvestigation(GenomeBrowser.this);
			}
		});
		file.add(newInvestigation);
		menuBar.add(file);
		JMenu bookmarks = new JMenu("Bookmarks");
		try {
			// readFile returns the menu to show; if it throws, the empty Bookmarks menu stays in
			// the bar and the error is logged.
			bookmarks = xbel.readFile(getClass().getClassLoader().getResource("docs/bookmarks.xml"), bookmarks);
		} catch (Exception e) {
			logger.error("Could not read the bookmarks: " + e);
		}
		menuBar.add(bookmarks);
		menuBar.add(view.createMenu());
		menuBar.add(comparison.createMenu());
		menuBar.add(paralogy.createMenu());
		setJMenuBar(menuBar);

		// sessions
		File sessions = new File(System.getProperty("sessions.dir", "sessions"));
		// The sessions folder comes from the "sessions.dir" property, else "sessions" under the
		// working directory; the next line sets haveConnection true only when that path is an
		// existing directory.
		sessionManager = new SessionManager(sessions);
		boolean haveConnection = sessions.isDirectory();
		LoadCurrentInvestigation loadInvestigation = new LoadCurrentInvestigation();
		loadInvestigation.setEventCoordinator(new BluejayEventCoordinator());
		// UserLogin is set up through static setters, so these values hold for every log-in; the
		// investigation creator gets the same values one by one.
		UserLogin.setSessionManager(sessionManager);
		UserLogin.setLocalHistory(localHistory);
		UserLogin.setMainFrame(this);
		UserLogin.setLoadInvestigation(loadInvestigation);
		UserLogin.setTF(tf);
		UserLogin.setBack(back);
		UserLogin.setTask(task);
		UserLogin.setURLLoader(urlLoader);
		UserLogin.setHaveConnection(haveConnection);
		UserLogin.setHaveStartupPage(false);
		UserLogin.setUsingXLinkFilter(true);
		investigationCreator.setSessionManager(sessionManager);
		investigationCreator.setLocalHistory(localHistory);
		investigationCreator.setLoadCurrentInvestigation(loadInvestigation);
		investigationCreator.setTF(tf);
		investigationCreator.setBack(back);
		investigationCreator.setTask(task);
		investigationCreator.setURLLoader(urlLoader);
		investigationCreator.setHaveConnection(haveConnection);
		investigationCreator.setHaveStartupPage(false);
		investigationCreator.setUsingXLinkFilter(true);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(legend, BorderLayout.EAST);
		// pack sizes the window from the parts' preferred sizes, such as the 800 by 600 view and
		// the 200-wide legend.
		pack();
	}

	/**
	 * Opens an address or a file path; a blank one does nothing.
	 */
	public void open(String address) {
		// Surrounding spaces are dropped, so an address of spaces alone does nothing.
		address = address.trim();
		if (address.length() == 0)
			return;
		URL url;
		try {
			// A string without a known protocol, such as "data/genome.xml", makes this throw and
			// is then read as a file path relative to the working directory.
			url = new URL(address);
		} catch (MalformedURLException e) {
			try {
				url = new File(address).toURI().toURL();
			} catch (MalformedURLException e2) {
				// A path that cannot become a URL is logged and nothing opens.
				logger.error(e2.getMessage());
				return;
			}
		}
		urlLoader.gotoURL(url, true);
	}

	// Asks a user name and password and logs the user in.
	private void logIn() {
		JTextField user = new JTextField(15);
		JPasswordField password = new JPasswordField(15);
		JPanel pane = new JPanel(new GridLayout(0, 2));
		pane.add(new JLabel("User name:"));
		pane.add(user);
		pane.add(new JLabel("Password:"));
		pane.add(password);
		// Cancel, or closing the dialog, leaves the log-in state as it was.
		if (JOptionPane.showConfirmDialog(this, pane, "Log In", JOptionPane.OK_CANCEL_OPTION,
										  JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		// The password is read as characters and turned into a String for the login call.
		if (new ExistingUserLogin(user.getText().trim(), new String(password.getPassword())).login()) {
			// Only a successful log-in passes the session history on and enables New
			// Investigation; a failed one changes nothing.
			investigationCreator.setSessionHistory(sessionManager.getCurrentSessionHistory());
			newInvestigation.setEnabled(true);
		}
	}

	public BluejayDObjectList getDList() {
		return dlist;
	}

	public JComboBox getAddressBox() {
		return tf;
	}

	public static void main(final String[] args) {
		// The window is built and shown on the Swing event thread; args is final so the runnable
		// can read it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GenomeBrowser browser = new GenomeBrowser();
				browser.setVisible(true);
				// Only the first argument is used, opened as an address or file path.
				if (args.length > 0)
					browser.open(args[0]);
			}
		});
	}
}
