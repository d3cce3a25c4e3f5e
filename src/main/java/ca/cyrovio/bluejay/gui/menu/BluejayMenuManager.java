package ca.cyrovio.bluejay.gui.menu;

import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;

import javax.swing.JMenu;

/**
 * A menu of the menu bar that acts on the document and its graphics.
 */
public interface BluejayMenuManager {

	public JMenu createMenu();

	public void setDList(BluejayDObjectList dlist);

	public BluejayDObjectList getDList();

	public void setGraphics(AbstractLinearGraphics alg);

	public AbstractLinearGraphics getGraphics();
}
