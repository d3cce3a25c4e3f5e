package ca.cyrovio.bluejay.gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The legend beside the view: one row per label, with its colour swatch.
 */
public class Legend extends JPanel {
	public static final int SWATCH_WIDTH = 12, SWATCH_HEIGHT = 12;

	private Vector labels = new Vector();
	private boolean addingItems = true;

	public Legend() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.white);
	}

	/**
	 * Adds a row for the label unless it has one; the xpath is its tooltip.
	 */
	public void addItem(Image swatch, String label, String xpath, String xpointer, Color color) {
		if (labels.contains(label))
			return;
		labels.add(label);
		JLabel row = new JLabel(label, new ImageIcon(swatch), JLabel.LEFT);
		row.setToolTipText(xpath);
		add(row);
		revalidate();
		repaint();
	}

	public boolean isAddingItems() {
		return addingItems;
	}

	public void setAddingItems(boolean addingItems) {
		this.addingItems = addingItems;
	}

	/**
	 * Removes every row and takes new items again.
	 */
	public void clear() {
		labels.clear();
		removeAll();
		addingItems = true;
		revalidate();
		repaint();
	}

	/**
	 * A swatch image, also before the legend is shown.
	 */
	public Image createImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}
}
