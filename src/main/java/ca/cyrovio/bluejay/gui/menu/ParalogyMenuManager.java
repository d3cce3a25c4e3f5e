package ca.cyrovio.bluejay.gui.menu;

import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayAbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
* This class manages the Paralogy menu; the menu lets
* the user selectively view Parsomes and Gene Families.
**/

public class ParalogyMenuManager
    implements
	BluejayMenuManager,
	ActionListener,
	ItemListener {

    /**
     * This top-level "Paralogy" menu contains all menu items, check boxes, and
     * sub-menus for viewing ParSomes, gene families, copy numbers, colors, etc.
     */
    private JMenu paralogy;

    /**
     * This check box toggles the display of paralogy links.
     */
    private JCheckBoxMenuItem vizParalogy;

    /**
     * Menu item to handle selectively viewing paralogous regions; this item invokes
     * a pane where individual ParSomes can be selected.
     */
    private JMenuItem selectParsomes;

    /**
     * This check box: if selected, selects all the other
     * "show ParSome" check boxes and disables them.
     */
    private JCheckBox showAllPars;

    /**
     * This check box: if selected, unselects all the other
     * "show ParSome" check boxes and disables them.
     */
    private JCheckBox hideAllPars;

    /**
     * Array of check boxes to individually select whether to view
     * a particular ParSome or not.
     */
    private JCheckBox[] showPars;

    /**
     * Menu item to handle selectively viewing gene families;
     * this item invokes a pane where individual gene families can be selected.
     */
    private JMenuItem selectFamilies;

    /**
     * This check box: if selected, selects all the other
     * "show gene family" check boxes and disables them.
     */
    private JCheckBox showAllFams;

    /**
     * This check box: if selected, unselects all the other
     * "show gene family" check boxes and disables them.
     */
    private JCheckBox hideAllFams;

    /**
     * Array of check boxes to individually select whether to view
     * gene families of a particular copy number or not.
     */
    private JCheckBox[] showFams;

    /**
     * Menu item to select paralogous region colors as the default link colors.
     */
    private JRadioButtonMenuItem useParsomeColors;

    /**
     * Menu item to select gene colors as the default link colors.
     */
    private JRadioButtonMenuItem useGeneColors;

    /**
     * The current document.
     */
    private BluejayDObjectList dlist;

    /**
     * The graphics that draw the DObjects of the document.
     * In fact, this object is an instance of BluejayAbstractLinearGraphics.
     */
    private AbstractLinearGraphics alg;

    /**
     * Array of ParSome names.
     */
    private String[] parNames;

    /**
     * Array of gene family copy numbers.
     */
    private int[] copyNumbers;

    /**
     * Whether a new document is loaded and the check boxes still have to be created.
     */
    private boolean loadingNewDocument = false;


    private static final String VIZ_PARALOGY = "Visualize Gene Paralogy";
    private static final String SELECT_PARSOMES = "Show/Hide Paralogous Regions";
    private static final String SHOW_ALL_PARSOMES = "Show All Regions";
    private static final String HIDE_ALL_PARSOMES = "Hide All Regions";
    private static final String SHOW_PARSOME_PREFIX = "Show Region ";
    private static final String SELECT_FAMILIES = "Show/Hide Gene Families";
    private static final String SHOW_ALL_FAMILIES = "Show All Families";
    private static final String HIDE_ALL_FAMILIES = "Hide All Families";
    private static final String SHOW_FAMILY_PREFIX = "Show Families with Copy Number ";
    private static final String USE_PARSOME_COLORS = "Use Paralogous Region Colors for Links";
    private static final String USE_GENE_COLORS = "Use Gene Colors for Links";


    /**
     * Default constructor.
     */
    public ParalogyMenuManager() {
        super();

    }

    /**
     * Method that creates the top-level menu "Paralogy" for the menu bar.
     */
    public JMenu createMenu() {

        // The menu item to toggle visualizing paralogy, which
        // makes it show paralogy links between paralogous GObjects.
        vizParalogy = new JCheckBoxMenuItem(VIZ_PARALOGY);
        vizParalogy.setMnemonic(KeyEvent.VK_V);
        vizParalogy.setAccelerator(KeyStroke.getKeyStroke("control V"));
        vizParalogy.addItemListener(this);
        // The state is already false, so no ItemEvent fires here. An event now would reach
        // itemStateChanged before dlist and alg are set.
        vizParalogy.setSelected(false);

        vizParalogy.setEnabled(false);   // no document yet

        // Menu item to invoke a pane to select paralogous regions.
        selectParsomes = new JMenuItem(SELECT_PARSOMES);
        selectParsomes.setMnemonic(KeyEvent.VK_P);
        selectParsomes.setAccelerator(KeyStroke.getKeyStroke("control P"));
        selectParsomes.setActionCommand(SELECT_PARSOMES);
        selectParsomes.addActionListener(this);

        selectParsomes.setEnabled(false);    // until paralogy visualization is on

        // Menu item to invoke a pane to select gene families.
        selectFamilies = new JMenuItem(SELECT_FAMILIES);
        selectFamilies.setMnemonic(KeyEvent.VK_G);
        selectFamilies.setAccelerator(KeyStroke.getKeyStroke("control G"));
        selectFamilies.setActionCommand(SELECT_FAMILIES);
        selectFamilies.addActionListener(this);

        selectFamilies.setEnabled(false);    // until paralogy visualization is on

        // Menu item that puts paralogous region colors to use for links.
        useParsomeColors = new JRadioButtonMenuItem(USE_PARSOME_COLORS);
        useParsomeColors.setMnemonic(KeyEvent.VK_A);
        useParsomeColors.setActionCommand(USE_PARSOME_COLORS);
        useParsomeColors.addActionListener(this);
        // setSelected fires no ActionEvent, so the painter's color mode changes only when the user
        // clicks a color option.
        useParsomeColors.setSelected(true);

        useParsomeColors.setEnabled(false);  // until paralogy visualization is on


        // Menu item that puts gene colors to use for links
        useGeneColors = new JRadioButtonMenuItem(USE_GENE_COLORS);
        useGeneColors.setMnemonic(KeyEvent.VK_E);
        useGeneColors.setActionCommand(USE_GENE_COLORS);
        useGeneColors.addActionListener(this);
        useGeneColors.setSelected(false);

        useGeneColors.setEnabled(false);  // until paralogy visualization is on

        // Ensure only one of the previous two color options are chosen.
        ButtonGroup group = new ButtonGroup();
        group.add(useParsomeColors);
        group.add(useGeneColors);

        // The paralogy menu.
        paralogy = new JMenu("Paralogy");
        paralogy.setMnemonic(KeyEvent.VK_A);
        paralogy.add(vizParalogy);
        paralogy.addSeparator();
        paralogy.add(selectParsomes);
        paralogy.add(selectFamilies);
        paralogy.addSeparator();
        paralogy.add(useParsomeColors);
        paralogy.add(useGeneColors);

        return paralogy;
    }


    /**
     * Implement the ItemListener interface.
     */
    public void itemStateChanged(ItemEvent e) {
        // If the source is neither kind of check box, text stays empty and no branch below
        // matches.
        String text = "";

        // Determine which type of item listener was triggered
        if (e.getItem() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem chk = (JCheckBoxMenuItem) e.getSource();
            text = chk.getText();
        }
        else if (e.getItem() instanceof JCheckBox) {
            JCheckBox chk = (JCheckBox) e.getSource();
            text = chk.getText();
        }
        else {
            System.err.printf("ParalogyMenuManager.itemStateChanged():" +
                " Shouldn't be here.");
        }

        boolean isChecked = (e.getStateChange() == ItemEvent.SELECTED);

        // The link painter.
        LinkingLinePainter llp = ((BluejayAbstractLinearGraphics) alg).getLLPainter();

        // Query the ParSome names; the result is not used here.
        dlist.getParNames();

        // Determine which menu option must be handled.

        if (text.equals(VIZ_PARALOGY)) {
        //
        // Selection syntax: void setLinkingSelf(boolean)
        //
            llp.setLinkingSelf(isChecked);

            // The dialog items and color options follow the visualization box, so they are
            // reachable only while links are shown.
            this.paralogySetEnabled(isChecked);

            // Force-load the rest of the paralogy menu only when loading
            // a new document and not unselecting Viz Paralogy.
            if (loadingNewDocument) {
                // This runs on the first toggle after a new document is flagged, whichever way the
                // box was toggled. Clearing the flag makes later toggles reuse the same boxes and
                // the painter settings chosen in the dialogs.
                initCheckBoxes();

                loadingNewDocument = false;
            }

            dlist.repaint(true);   // whole document

        }

        else if (text.equals(SHOW_ALL_PARSOMES)) {
            // Clearing "Hide All" here fires a nested DESELECTED event for it. That event
            // re-enables the region boxes before the loop below disables them again.
            if (isChecked) hideAllPars.setSelected(false);

            // Select or unselect all ParSomes check boxes individually.
            for (JCheckBox cb : showPars) {
                if (isChecked) cb.setSelected(true);
                cb.setEnabled(!isChecked);
            }
        }

        else if (text.equals(HIDE_ALL_PARSOMES)) {
            // The other box is cleared before the loop. Clearing it fires its own DESELECTED
            // event, which re-enables every individual box. This loop then selects and disables
            // them again. Running the loop first would leave the boxes enabled.
            if (isChecked) showAllPars.setSelected(false);

            // Unselect or select all ParSomes check boxes individually.
            for (JCheckBox cb : showPars) {
                if (isChecked) cb.setSelected(false);
                // Clearing an "All" box only re-enables the individual boxes and leaves their
                // selection as it was.
                cb.setEnabled(!isChecked);
            }
        }

        else if (text.equals(SHOW_ALL_FAMILIES)) {
            if (isChecked) hideAllFams.setSelected(false);

            // Select or unselect all gene families check boxes individually.
            for (JCheckBox cb : showFams) {
                if (isChecked) cb.setSelected(true);
                cb.setEnabled(!isChecked);
            }
        }

        else if (text.equals(HIDE_ALL_FAMILIES)) {
            if (isChecked) showAllFams.setSelected(false);

            // Unselect or select all gene families check boxes individually.
            for (JCheckBox cb : showFams) {
                if (isChecked) cb.setSelected(false);
                cb.setEnabled(!isChecked);
            }
        }
    }


    /**
     * Creates the check boxes for ParSomes and gene families of the
     * current document; called when paralogy visualization is turned on
     * for a newly loaded document.
     */
    private void initCheckBoxes() {

        LinkingLinePainter llp = ((BluejayAbstractLinearGraphics) alg).getLLPainter();

        // Get the array of ParSome names.
        parNames = dlist.getParNames();

        showPars = new JCheckBox[parNames.length];

        for (int i = 0; i < parNames.length; i++) {
            showPars[i] = new JCheckBox(SHOW_PARSOME_PREFIX + parNames[i]);
            showPars[i].addItemListener(this);  // handle clicks in a generic manner

            // Every region starts shown in the painter, which matches "Show All Regions" being
            // selected below.
            llp.setShowingParsome(parNames[i], true);
        }

        // Create the "Show All Regions" and "Hide All Regions" check boxes.
        showAllPars = new JCheckBox(SHOW_ALL_PARSOMES);
        hideAllPars = new JCheckBox(HIDE_ALL_PARSOMES);
        showAllPars.addItemListener(this);
        // The listener is already attached, so this fires a SELECTED event. That event selects and
        // disables every box in showPars, so showPars must be filled before this line.
        showAllPars.setSelected(true);
        hideAllPars.addItemListener(this);
        // The box is already unselected, so no event fires here.
        hideAllPars.setSelected(false);


        // Array of gene family copy numbers.
        copyNumbers = new int[] {2, 3, 4, 5};

        // Set the link painter's maximum copy number.
        llp.setMaxCopyNumber(5);

        showFams = new JCheckBox[copyNumbers.length];

        for (int i = 0; i < copyNumbers.length; i++) {
            // Separate out last case; the last check box covers the last
            // copy number and all higher ones.
            if (i < copyNumbers.length-1) {
                showFams[i] = new JCheckBox(
                    SHOW_FAMILY_PREFIX + Integer.toString(copyNumbers[i]));
                showFams[i].setSelected(true);

                llp.setShowingFamily(copyNumbers[i], true);
            }
            else {
                showFams[i] = new JCheckBox(
                    SHOW_FAMILY_PREFIX + Integer.toString(copyNumbers[i]) +
                    " or more");
                // The last box starts unselected. It matches the painter, which is told to hide
                // families with this copy number.
                showFams[i].setSelected(false);

                llp.setShowingFamily(copyNumbers[i], false);
            }

            // The listener is attached only after the initial selection is set, so setting up
            // these boxes fires no events.
            showFams[i].addItemListener(this);
        }

        // Create the "Show All Families" and "Hide All Families" check boxes.
        showAllFams = new JCheckBox(SHOW_ALL_FAMILIES);
        hideAllFams = new JCheckBox(HIDE_ALL_FAMILIES);
        showAllFams.addItemListener(this);
        // Left unselected because the last family box starts unselected, so not every family is
        // shown.
        showAllFams.setSelected(false);
        hideAllFams.addItemListener(this);
        hideAllFams.setSelected(false);
    }


    /**
     * Implement the ActionListener interface.
     */
    public void actionPerformed(ActionEvent e) {

        // Do different things according to what the user clicked.
        if (e.getActionCommand().equals(SELECT_PARSOMES)) {
           showHideParsomes();
        }
        else if (e.getActionCommand().equals(SELECT_FAMILIES)) {
           showHideFamilies();
        }
        else if (e.getActionCommand().equals(USE_GENE_COLORS)) {
           ((BluejayAbstractLinearGraphics) alg).getLLPainter().setUsingParsomeColors(false);
           // A color switch affects links everywhere, so the whole document is repainted.
           dlist.repaint(true);  // entire document
        }
        else if (e.getActionCommand().equals(USE_PARSOME_COLORS)) {
           ((BluejayAbstractLinearGraphics) alg).getLLPainter().setUsingParsomeColors(true);
           dlist.repaint(true);  // entire document
        }
    }


    /**
     * This method invokes a pane that lets users individually select or
     * unselect the ParSomes to view.
     */
    private void showHideParsomes() {
        // Create a pane that will hold all check boxes.
        JPanel pane = new JPanel();

        // Check boxes arrangement.
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // "Show All" and "Hide All" check boxes are first, followed by
        // individual ParSomes choices.
        pane.add(showAllPars);
        pane.add(hideAllPars);

        // parNames and showPars are only set by initCheckBoxes. This dialog therefore requires
        // that paralogy visualization was toggled once after setLoadingNewDocument(true).
        for (int i = 0; i < parNames.length; i++) {
            pane.add(showPars[i]);
        }

        // Keep old settings in case "Cancel" button is clicked.
        boolean allVisible = showAllPars.isSelected();
        boolean allUnvisible = hideAllPars.isSelected();

        boolean[] visible = new boolean[parNames.length];

        for (int i = 0; i < parNames.length; i++) {
            visible[i] = showPars[i].isSelected();
        }

        // Display the pane with a "Cancel" button.
        String[] options = {"Okay", "Cancel"};

        // Invoke the pane.
        int index = JOptionPane.showOptionDialog(
            dlist.getFrame(),
            pane,
            SELECT_PARSOMES,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            options,
            "Okay"
        );

        // Check if some boxes changed in state and what's the current
        // state for those that are not "All" boxes.
        if (index == JOptionPane.YES_OPTION) {   // this should be "Okay"
            // Only the individual boxes are compared. The "All" boxes reach the painter only
            // through the individual boxes they changed. Changed boxes update the painter, and the
            // document repaints only if at least one changed.
            boolean viewAllUpdated = false;

            for (int i = 0; i < parNames.length; i++) {
            //
            // Check if a ParSome check box state has changed.
            //
                if (visible[i] != showPars[i].isSelected()) {
                    viewAllUpdated = true;

                    // Set the new state.
                    ((BluejayAbstractLinearGraphics) alg).getLLPainter().setShowingParsome(parNames[i], showPars[i].isSelected());
                }
            }

            // Update the document view if necessary.
            if (viewAllUpdated) dlist.repaint(true);
        }

        // "Cancel" button; reset states.
        else {
            // The "All" boxes are restored before the individual boxes. Restoring one can fire an
            // event that selects or re-enables every individual box. The saved per-box values set
            // afterwards then win.
            showAllPars.setSelected(allVisible);
            hideAllPars.setSelected(allUnvisible);

            for (int i = 0; i < parNames.length; i++) {
                showPars[i].setSelected(visible[i]);
            }
        }
    }


    /**
     * This method invokes a pane that lets users individually select or
     * unselect the gene families to view.
     */
    private void showHideFamilies() {
        // Create a pane that will hold all check boxes.
        JPanel pane = new JPanel();

        // Check boxes arrangement.
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // "Show All Families" and "Hide All Families" check boxes are first,
        // followed by individual check boxes for showing gene families of
        // specific copy numbers.
        pane.add(showAllFams);
        pane.add(hideAllFams);

        // copyNumbers and showFams are only set by initCheckBoxes, which has the same precondition
        // as the region dialog.
        for (int i = 0; i < copyNumbers.length; i++) {
            pane.add(showFams[i]);
        }

        // Keep old settings in case "Cancel" button is clicked.
        boolean allVisible = showAllFams.isSelected();
        boolean allUnvisible = hideAllFams.isSelected();

        boolean[] visible = new boolean[copyNumbers.length];

        for (int i = 0; i < copyNumbers.length; i++) {
            visible[i] = showFams[i].isSelected();
        }

        // Display the pane with a "Cancel" button.
        String[] options = {"Okay", "Cancel"};

        // Invoke the pane.
        int index = JOptionPane.showOptionDialog(
            dlist.getFrame(),
            pane,
            SELECT_FAMILIES,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            options,
            "Okay"
        );

        // Check if some boxes changed in state and what's the current
        // state for those that are not "All" boxes.
        if (index == JOptionPane.YES_OPTION) {   // this should be "Okay"
            boolean viewAllUpdated = false;

            for (int i = 0; i < copyNumbers.length; i++) {
            //
            // Check if a gene family check box state has changed.
            //
                if (visible[i] != showFams[i].isSelected()) {
                    viewAllUpdated = true;

                    // Set the new state.
                    ((BluejayAbstractLinearGraphics) alg).getLLPainter().setShowingFamily(copyNumbers[i], showFams[i].isSelected());
                }
            }

            // Update the document view if necessary.
            if (viewAllUpdated) dlist.repaint(true);
        }

        // "Cancel" button; reset states.
        else {
            showAllFams.setSelected(allVisible);
            hideAllFams.setSelected(allUnvisible);

            for (int i = 0; i < copyNumbers.length; i++) {
                showFams[i].setSelected(visible[i]);
            }
        }
    }


    /**
     * Implement the BluejayMenuManager interface.
     */
    public void setDList(BluejayDObjectList dlist) {
        this.dlist = dlist;
    }

    public BluejayDObjectList getDList() {
        return dlist;
    }

    public void setGraphics(AbstractLinearGraphics alg) {
        this.alg = alg;
    }

    public AbstractLinearGraphics getGraphics() {
        return alg;
    }


    /**
     * Method that enables or unenables a few things depending
     * on whether paralogy visualization is on or off.
     */
    public void paralogySetEnabled(boolean enabled) {
        selectParsomes.setEnabled(enabled);
        selectFamilies.setEnabled(enabled);
        useParsomeColors.setEnabled(enabled);
        useGeneColors.setEnabled(enabled);
    }


    /**
     * Returns the "Visualize Paralogy" check box item.
     */
    public JCheckBoxMenuItem getVizParalogy() {
        return vizParalogy;
    }

    /**
     * This must be set to true when a new document loads, so that the next visualization toggle
     * rebuilds the check boxes for it.
     */
    public void setLoadingNewDocument(boolean tof) {
        loadingNewDocument = tof;
    }

}
