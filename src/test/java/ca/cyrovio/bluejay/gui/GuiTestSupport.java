package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.NodeList;

/**
 * Drives the browser as a user does, on the event thread: menus, dialogs and the view's pixels.
 */
public class GuiTestSupport {

	public interface Task {
		void run() throws Exception;
	}

	public static void onEdt(Task task) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** A shown browser, made as main makes it. */
	public static GenomeBrowser start() throws Exception {
		GenomeBrowser[] browser = new GenomeBrowser[1];
		onEdt(() -> {
			browser[0] = new GenomeBrowser();
			browser[0].setVisible(true);
		});
		return browser[0];
	}

	/** The menu item at a path of texts from the menu bar, e.g. "View", "Text Mode". */
	public static JMenuItem item(GenomeBrowser browser, String... path) {
		Component[] items = browser.getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String text : path) {
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					found = (JMenuItem) c;
			if (found == null)
				throw new AssertionError("no menu item " + text);
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** Clicks a menu item that opens no dialog. */
	public static void click(GenomeBrowser browser, String... path) throws Exception {
		JMenuItem item = item(browser, path);
		onEdt(() -> item.doClick(0));
	}

	/** Clicks a menu item whose dialog the test then answers. */
	public static void clickLater(GenomeBrowser browser, String... path) {
		JMenuItem item = item(browser, path);
		SwingUtilities.invokeLater(() -> item.doClick(0));
	}

	public static void openBookmark(GenomeBrowser browser, String name) throws Exception {
		click(browser, "Bookmarks", "Sample genomes", name);
	}

	/** Adds a sample genome to the comparison: Comparison > Add Sequence > From BookMarks. */
	public static void compareBookmark(GenomeBrowser browser, String name) throws Exception {
		click(browser, "Comparison", "Add Sequence", "From BookMarks", "Sample genomes", name);
	}

	/** The dialog being shown, waiting for it up to ten seconds. */
	public static JDialog dialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			JDialog[] shown = new JDialog[1];
			onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						shown[0] = (JDialog) w;
			});
			if (shown[0] != null)
				return shown[0];
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/** Every component of a type in a container, depth first. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** Fills the dialog's text fields in order (null leaves one) and presses a button. */
	public static JDialog answer(String button, String... texts) throws Exception {
		JDialog dialog = dialog();
		onEdt(() -> {
			List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
			for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class))
				if (button.equals(b.getText())) {
					b.doClick(0);
					return;
				}
			throw new AssertionError("no button " + button);
		});
		waitUntilClosed(dialog);
		return dialog;
	}

	/** The red warning of the dialog being shown, null if it has none. */
	public static String warning() throws Exception {
		for (JLabel label : find(dialog().getContentPane(), JLabel.class))
			if (Color.RED.equals(label.getForeground()))
				return label.getText();
		return null;
	}

	/** Chooses a file in the file chooser dialog being shown. */
	public static void chooseFile(String path) throws Exception {
		JDialog dialog = dialog();
		onEdt(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(new File(path).getAbsoluteFile());
			chooser.approveSelection();
		});
		waitUntilClosed(dialog);
	}

	public static void waitUntilClosed(Window window) throws Exception {
		for (int i = 0; i < 100 && window.isShowing(); i++)
			Thread.sleep(50);
		onEdt(() -> { });
	}

	/** The view as it is on the screen. */
	public static BufferedImage snapshot(GenomeBrowser browser) throws Exception {
		Component view = browser.getDList().getComponent();
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> view.paint(image.getGraphics()));
		return image;
	}

	/** The colour of the view at a point. */
	public static int rgb(BufferedImage image, Point p) {
		return image.getRGB(p.x, p.y) & 0xffffff;
	}

	/** The genes of the open document. */
	public static List<BluejayDTDElementInstance> genes(GenomeBrowser browser) {
		NodeList list = browser.getDList().getDocument().getElementsByTagName("gene");
		List<BluejayDTDElementInstance> genes = new ArrayList<BluejayDTDElementInstance>();
		for (int i = 0; i < list.getLength(); i++)
			genes.add((BluejayDTDElementInstance) list.item(i));
		return genes;
	}

	/** The middle of a gene as drawn, on target 0. */
	public static Point middle(GenomeBrowser browser, BluejayDTDElementInstance gene) {
		double[] lane = gene.getLane();
		return browser.getDList().getAbstractLinearGraphics().getPoint(0, (gene.getStart() + gene.getEnd()) / 2,
																		(lane[0] + lane[1]) / 2);
	}
}
