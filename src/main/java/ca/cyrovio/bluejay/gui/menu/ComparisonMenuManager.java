package ca.cyrovio.bluejay.gui.menu;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.LinearTarget;
import ca.cyrovio.bluejay.client.TargetAppearance;
import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;
import ca.cyrovio.bluejay.client.impl.BluejayParser;
import ca.cyrovio.bluejay.client.impl.BluejayURLLoader;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayAbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.BluejayDObjectList;
import ca.cyrovio.bluejay.gui.MaskPainter;
import ca.cyrovio.bluejay.gui.XbelBookmarksGUI;
import ca.cyrovio.bluejay.gui.comparison.ComparisonPool;
import ca.cyrovio.bluejay.gui.comparison.Genome;
import ca.cyrovio.bluejay.gui.painter.AGAVEContigPainter;
import ca.cyrovio.bluejay.gui.painter.AGAVEPainter;
import ca.cyrovio.bluejay.gui.painter.AbstractTargetPainter;
import ca.cyrovio.bluejay.gui.painter.LinkingLinePainter;
import ca.cyrovio.bluejay.gui.util.Debug;

import com.simonstl.sax.xlink.LinkSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * <p> Title: Bluejay Genome Browser - ComparisonMenuManager </p>
 *
 * <p> Description: This class controls the "Comparison" menu found in the
 * menu bar of the Bluejay Genome Browser GUI. This menu allows for the loading
 * of a new comparison sequence (Slave genome) from an URL location of both a
 * AGAVE file and from AGAVE Bookmarks (using the XbelBookmarks class).
 * Also, comparison genomes can be added and removed from the comparison pool
 * and a new Master sequence can be specified from the current loaded genomes. </p>
 */

public class ComparisonMenuManager implements BluejayMenuManager, ActionListener
{
    private JMenu comparison;           //Comparison Menu

    //Add Sub-Menu
    private JMenu addSeq;
    private JMenu addFromBM;
    private JMenuItem addFromFile;

    //Unload Sequence(s) Sub-Menu
    private JMenu unloadSeqs;
        private JMenuItem unloadAll;

    //Specify New Master Sequence Sub-Menu
    private JMenu specifyMasterSeq;

    //Scale to Master Sub-Menu
    private JRadioButtonMenuItem scaleToMaster;

    //Do Not Scale to Master Sub-Menu
    private JRadioButtonMenuItem notScaleToMaster;

    //Minimum Distance Alignment Sub-Menu
    private JMenuItem minDistAlign;

    //Base Position Alignment Sub-Menu
    private JMenuItem basePosAlign;

    //Change Angle Resolution Sub-Menu
    private JMenuItem changeAngleRes;

    private JRadioButtonMenuItem linkOut;
    private JRadioButtonMenuItem linkIn;
    private JRadioButtonMenuItem linkBoth;

    private JRadioButtonMenuItem linkAll;
    private JRadioButtonMenuItem linkSame;
    private JRadioButtonMenuItem linkClose;

    private JMenuItem changeMaxLinkDist;


    private JFileChooser xmlFileChooser;
    private BluejayURLLoader urlLoader; //to hold AGAVE file URLs in historyComboBox
    private BluejayParser bjParser;     //to parse comparison sequences (AGAVE files)
    private BluejayDObjectList dlist;          //for setting target paintings
    private AbstractLinearGraphics alg;

    private XbelBookmarksGUI xbelBM;
    private URL urlBM;              //path to the Xbel Bookmarks file

    private URL masterURL;
    private URL slaveURL;

    private ComparisonPool comparisonPool;

    private MaskPainter maskPainter;    //for comparison alignment

    private int targetNum;

    private DocumentBuilder docBld;

    private String minDistAlignedCmpPoolName;
    private int[] minDistStartAngles;

    private ParalogyMenuManager paralogyMenuManager;

    public static boolean isComparison;
    public static boolean isReshuffle = false;
    public static boolean isScaling;

    /**
     * Default Constructor to prepare initial variable values.
     */
    public ComparisonMenuManager()
    {
        // These are static fields, so constructing another manager resets the flags for every
        // instance.
        isComparison = false;
        isReshuffle = false;
        isScaling = true;
        masterURL = null;
        slaveURL = null;
    }//ComparisonMenuManager()

    /**
     * Creates the actual GUI menu and returns the menu view to be added in
     * the menu bar.
     * @return JMenu - The "Comparison" menu in the Bluejay Genome Browser
     */
    public JMenu createMenu()
    {
        /*
         * Create the "Comparison" menu
         */
        comparison = new JMenu("Comparison");   //Create "Comparison" menu
        comparison.setMnemonic(KeyEvent.VK_C);  //Set Mnemonic

        /* ************** Add Menu ************** */
        addSeq = new JMenu("Add Sequence");          //Add Sequence sub-menu
        addSeq.setMnemonic( KeyEvent.VK_A );        //Set Mnemonic
        addSeq.setEnabled(false);
            //From Bookmarks menu item
            addFromBM = createMagpieMenu("From BookMarks", addFromBM);
            addFromBM.setMnemonic(KeyEvent.VK_B);
            addFromBM.setActionCommand("Add_From_Bookmarks");
            addFromBM.addActionListener(this);
            addFromBM.setEnabled(false);
            addSeq.add(addFromBM);

            //From File menu item
            addFromFile = new JMenuItem("From File");
            addFromFile.setMnemonic(KeyEvent.VK_F);
            addFromFile.addActionListener(this);
            addFromFile.setActionCommand("Add_From_File");
            addFromFile.setEnabled(false);
            addSeq.add(addFromFile);
        comparison.add( addSeq );
        /* ************************************** */

        /* ************** Unload Seqs Menu ************** */
        unloadSeqs = new JMenu("Unload Sequence(s)"); //Unload Sequence(s) sub-menu
        unloadSeqs.setMnemonic( KeyEvent.VK_U );    //Set Mnemonic
        unloadSeqs.setEnabled(false);
            //All menu item
            unloadAll = new JMenuItem("All");
            unloadAll.setMnemonic(KeyEvent.VK_A);
            unloadAll.addActionListener(this);
            unloadAll.setActionCommand("Unload_all");
            unloadAll.setEnabled(false);
            unloadSeqs.add(unloadAll);
        comparison.add( unloadSeqs );
        /* ********************************************** */

        /* ************** Specify New Master Menu ************** */
        specifyMasterSeq = new JMenu("Specify New Master Sequence"); //Specify New Master Sequence sub-menu
        specifyMasterSeq.setMnemonic( KeyEvent.VK_S );//Set Mnemonic
        specifyMasterSeq.setEnabled(false);
        comparison.add(specifyMasterSeq);
        /* ************************************** */

        comparison.addSeparator();

        /* ********* Two Radio Buttons (Scale, Not Scale) ********* */
        ButtonGroup scaleButtonsGrp = new ButtonGroup();
        //Scale Button
        scaleToMaster = new JRadioButtonMenuItem("Scale to Master");
        scaleToMaster.setActionCommand("Scale");
        scaleToMaster.addActionListener(this);
        scaleToMaster.setSelected(true);
        scaleToMaster.setEnabled(false);

        scaleButtonsGrp.add(scaleToMaster);
        comparison.add(scaleToMaster);

        //Not Scale Button
        notScaleToMaster = new JRadioButtonMenuItem("Do Not Scale to Master");
        notScaleToMaster.setActionCommand("Not Scale");
        notScaleToMaster.setMnemonic(KeyEvent.VK_I);
        notScaleToMaster.addActionListener(this);
        notScaleToMaster.setEnabled(false);

        scaleButtonsGrp.add(notScaleToMaster);
        comparison.add(notScaleToMaster);
        /* ***************************************************** */

        comparison.addSeparator();

        /* ********* Three Radio Buttons (Out, In, Both) ********* */
        ButtonGroup linkButtonsGrp = new ButtonGroup();

        linkOut = new JRadioButtonMenuItem("Link Out or Up");
        linkOut.setActionCommand("Link Out/Up");
        linkOut.setMnemonic(KeyEvent.VK_O);
        linkOut.addActionListener(this);
        linkOut.setSelected(true);
        linkOut.setEnabled(false);

        linkButtonsGrp.add(linkOut);
        comparison.add(linkOut);

        linkIn = new JRadioButtonMenuItem("Link In or Down");
        linkIn.setActionCommand("Link In/Down");
        linkIn.setMnemonic(KeyEvent.VK_I);
        linkIn.addActionListener(this);
        linkIn.setEnabled(false);

        linkButtonsGrp.add(linkIn);
        comparison.add(linkIn);

        linkBoth = new JRadioButtonMenuItem("Link Both Ways");
        linkBoth.setActionCommand("Link Both Ways");
        linkBoth.setMnemonic(KeyEvent.VK_B);
        linkBoth.addActionListener(this);
        linkBoth.setEnabled(false);

        linkButtonsGrp.add(linkBoth);
        comparison.add(linkBoth);
        /* ***************************************************** */

        comparison.addSeparator();

        /* ********* Three Radio Buttons (All, Same, Close) ********* */
        ButtonGroup allSameCloseButtonsGrp = new ButtonGroup();

        linkAll = new JRadioButtonMenuItem("Show All Links");
        linkAll.setActionCommand("Link All");
        linkAll.addActionListener(this);
        linkAll.setSelected(true);
        linkAll.setEnabled(false);

        allSameCloseButtonsGrp.add(linkAll);
        comparison.add(linkAll);

        linkSame = new JRadioButtonMenuItem("Show Links to Same Positions Only");
        linkSame.setActionCommand("Link Same");
        linkSame.addActionListener(this);
        linkSame.setEnabled(false);

        allSameCloseButtonsGrp.add(linkSame);
        comparison.add(linkSame);

        linkClose = new JRadioButtonMenuItem("Show Links to Close Positions Only");
        linkClose.setActionCommand("Link Close");
        linkClose.addActionListener(this);
        linkClose.setEnabled(false);

        allSameCloseButtonsGrp.add(linkClose);
        comparison.add(linkClose);
        /* ***************************************************** */

        changeMaxLinkDist = new JMenuItem("Change Maximum Link Distance");
        changeMaxLinkDist.addActionListener(this);
        changeMaxLinkDist.setActionCommand("Change Max Link Dist");
        changeMaxLinkDist.setEnabled(false);
        comparison.add(changeMaxLinkDist);

        comparison.addSeparator();

        /* **************** Minimum Distance Align Menu **************** */
        minDistAlign = new JMenuItem("Minimum Distance Alignment");
        minDistAlign.addActionListener(this);
        minDistAlign.setActionCommand("Minimum Distance Align");
        minDistAlign.setEnabled(false);
        comparison.add(minDistAlign);
        /* ******************************************************** */

        /* **************** Base Position Align Menu **************** */
        basePosAlign = new JMenuItem("Base Position Alignment");
        basePosAlign.addActionListener(this);
        basePosAlign.setActionCommand("Base Position Align");
        basePosAlign.setEnabled(false);
        comparison.add(basePosAlign);
        /* ******************************************************** */

        changeAngleRes = new JMenuItem("Change Angle Resolution");
        changeAngleRes.addActionListener(this);
        changeAngleRes.setActionCommand("Change Angle Res");
        changeAngleRes.setEnabled(false);
        comparison.add(changeAngleRes);

        return comparison;

    }//createMenu()

    /**
     * Defines the action to perform on the selected Menu item(s) in the GUI,
     * such as loading a comparison genome from a file or a bookmark, unloading
     * genomes, scaling, aligning and choosing how linking lines are drawn.
     * @param event The selected Menu item's event
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            /* ************** Load New Comparison Actions ************** */
            if( event.getActionCommand().equals("Add_From_File") )
            {//when the "... From file" menu item is selected
                int choice = xmlFileChooser.showOpenDialog(null);
                if( choice == JFileChooser.APPROVE_OPTION) //if an XML file is selected
                {
                    isComparison = true;
                    // isComparison is set before the load and is not cleared if the load then
                    // fails.
                    slaveURL = xmlFileChooser.getSelectedFile().toURL();

                    //Add source genomic data to comparison pool to be ready for painting
                    Genome newSeq = addToComparisonPool();

                    //update the URLLoader so that this new URL points to the
                    //genome to be loaded for comparison
                    dlist.getURLLoader().appendComparisonGenome(slaveURL);

                    //start painting the new target genome and it's XLinks
                    paintTargetGenome(slaveURL, newSeq);
                }
            }//(Add From File)
            else if( event.getActionCommand().equals("Add_From_Bookmarks") )
            {
                isComparison = true;
                JMenuItem menu;                 //from Bookmarks menus

                //get URL path from the specified bookmark from the selected menu passed from parameter
                menu = (JMenuItem)event.getSource();
                String key = menu.getText();
                // The key is the clicked item's visible text, which createMenuItems sets from the
                // bookmark title.
                String location = xbelBM.getURL(key);
                slaveURL = new URL(location);

                //Add source genomic data to comparison pool to be ready for painting
                Genome newSeq = addToComparisonPool();

                //update the URLLoader so that this new URL points to the
                //genome to be loaded for comparison
                dlist.getURLLoader().appendComparisonGenome(slaveURL);

                //start painting the new target genome and it's XLinks
                paintTargetGenome(slaveURL, newSeq);
            }//(Add From Bookmarks)
            /* ****************** Unload Seq Menu Actions ****************** */
            else if( event.getActionCommand().equals("Unload_all") )
            {
                /* Begin by getting all comparison Genome objects currently stored
                 * in the comparison pool.
                 */
                int comparePoolSize = comparisonPool.getPoolSize();
                Vector compareGenomes = comparisonPool.getSeqsFromPool();
                /*
                 * Next we remove every slave genome, always taking the last one.
                 */
                for(int i = 1; i < comparePoolSize; i++)
                    removeGenome( (Genome)compareGenomes.lastElement() );
                /*
                 * Test if only the master is left in the comparison pool.
                 */
                if( comparisonPool.getPoolSize() > 1)
                {
                    System.err.printf(">ComparisonMenuManager.actionPerformed(): "
                                    + "Unload All performed, but not all slaves were unloaded.\n");
                }

                dlist.repaint(true);
            }//(Unload Seqs All Menu)
            /* ****************** Scale/Not Scale Menu Actions ****************** */
            else if( event.getActionCommand().equals("Scale") )
            {
                isScaling = true;
                dlist.repaint(true);        //force to paint
            }//(Scale)
            else if( event.getActionCommand().equals("Not Scale") )
            {
                isScaling = false;
                dlist.repaint(true);        //force to paint
            }//(not Scale)
            /* ****************** Alignment Menu Actions ****************** */
            else if( event.getActionCommand().equals("Minimum Distance Align") )
            {
                /* First determine if current comparison pool name is equal to
                 * minDistAlignedCmpPoolName.
                 */
                int cmpPoolSize = comparisonPool.getPoolSize();
                Vector compareGenomes = comparisonPool.getSeqsFromPool();
                String currCmpPoolName = "";
                for(int i = 0; i < cmpPoolSize; i++)
                    currCmpPoolName += ((Genome)compareGenomes.elementAt(i)).getGenomeName();
                if( !currCmpPoolName.equals(minDistAlignedCmpPoolName) )
                {
                    /*
                     * New comparison pool specified.  Use the linking line painter
                     * to determine entire array of compare Genome start angles and store
                     * in minDistStartAngles.
                     */
                    minDistStartAngles = ((BluejayAbstractLinearGraphics)alg).getLLPainter().findMinDistAngles();
                    /*
                     * Store new comparison pool name.
                     */
                    minDistAlignedCmpPoolName = "";
                    for(int i = 0; i < cmpPoolSize; i++)
                        minDistAlignedCmpPoolName += ((Genome)compareGenomes.elementAt(i)).getGenomeName();
                }//if
                /*
                 * Now set each Genome startAngle to the corresponding startAngle stored
                 * in minDistStartAngles at same index location.
                 */
                for(int i = 0; i < cmpPoolSize; i++)
                    ((Genome)compareGenomes.elementAt(i)).setStartAngle(minDistStartAngles[i]);
                /*
                 * Repaint the circle.
                 */
                try{ dlist.repaintSynchronous(); }catch (Exception ex)
                {System.err.println("ComparisonMenuManager.actionPerformed():"
                                      +"repaintSynchronous interrupted"); }

                /*
                 * Unset the start angle so that it is not dirty when not in use.
                 */
                for(int i = 0; i < cmpPoolSize; i++)
                    ((Genome)compareGenomes.elementAt(i)).resetStartAngle();

            }//Minimum Distance Align
            else if( event.getActionCommand().equals("Base Position Align") )
            {
                /*
                 * Simply reset all compare Genome start angles.
                 */
                int compPoolSize = comparisonPool.getPoolSize();
                Vector compareGenomes = comparisonPool.getSeqsFromPool();

                for(int i = 0; i < compPoolSize; i++)
                    ((Genome)compareGenomes.elementAt(i)).resetStartAngle();

                dlist.repaint(true);
            }//Base Position Align
            else if( event.getActionCommand().equals("Change Angle Res") )
            {
                changeAngleResolution();

            }//Change Angle Resolution
            /* ****************** LinkingLine Method Menu Actions ****************** */
            else if( event.getActionCommand().equals("Link Out/Up") )
            {
                //set the linking line painter's direction
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingOut(true);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingIn(false);
                //force repaint of the animal
                dlist.repaint(true);
            }//Link Out/Up
            else if( event.getActionCommand().equals("Link In/Down") )
            {
                //set the linking line painter's direction
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingOut(false);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingIn(true);
                //force repaint of the animal
                dlist.repaint(true);
            }//Link In/Down
            else if( event.getActionCommand().equals("Link Both Ways") )
            {
                //set the linking line painter's direction
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingOut(true);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingIn(true);
                //force repaint of the animal
                dlist.repaint(true);
            }//Link Both Ways
            /* ****************** LLLD (Linking Line Limits Display) Method Menu Actions ****************** */
            else if( event.getActionCommand().equals("Link All") )
            {
                //set the LLLD Method
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingAll(true);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingSame(false);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingClose(false);
                //disable the change max link distance menu
                changeMaxLinkDist.setEnabled(false);
                //force repaint of the animal
                dlist.repaint(true);
            }//Link All
            else if( event.getActionCommand().equals("Link Same") )
            {
                //set the LLLD Method
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingAll(false);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingSame(true);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingClose(false);
                //disable the change max link distance menu
                changeMaxLinkDist.setEnabled(false);
                //force repaint of the animal
                dlist.repaint(true);
            }//Link Same
            else if( event.getActionCommand().equals("Link Close") )
            {
                //set the LLLD Method
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingAll(false);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingSame(false);
                ((BluejayAbstractLinearGraphics)alg).getLLPainter().setLinkingClose(true);
                //enable the change max link distance menu
                changeMaxLinkDist.setEnabled(true);
                //let the user choose the distance
                changeMaxLinkDistance();
                //force repaint of the animal
                dlist.repaint(true);
            }//Link Close
            else if( event.getActionCommand().equals("Change Max Link Dist") )
            {
                //get the newly selected distance, repaint only if it changed
                if(changeMaxLinkDistance())
                    dlist.repaint(true);
            }//Change Max Link Dist
            /* ******************************************************************************************** */

        }//try

        catch(MalformedURLException ex)
        {
            ex.printStackTrace();   //catches a bad file or bookmark URL
        }//catch MalformedURLException
    }//actionPerformed()

    /**
     * This method produces a dialog window allowing the user to change the
     * % of the animal's circumference to display links to XLinks whose endpoints
     * are within this % of the user's circumference from the XLink startpoint.
     * @return true if a new, different distance was set
     */
    private boolean changeMaxLinkDistance()
    {
        LinkingLinePainter llPainter = ((BluejayAbstractLinearGraphics)alg).getLLPainter();
        double linkDistPercent = llPainter.getMaxLinkDistPercent();

        //create dialog content
        JPanel pane = new JPanel();

        JLabel label = new JLabel("Maximum Link Distance (%):");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        JTextField text = new JTextField(Double.toString(linkDistPercent), 3);
        text.setAlignmentX(Component.RIGHT_ALIGNMENT);

        pane.add(label);
        pane.add(text);

        JLabel warning = new JLabel("");
        warning.setAlignmentX(Component.LEFT_ALIGNMENT);
        warning.setForeground(Color.RED);

        pane.add(warning);

        //show dialog
        while(true)
        {
            int choice = JOptionPane.showOptionDialog(dlist.getFrame(),
                                                      pane,
                                                      "Change Maximum Link Distance",
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.PLAIN_MESSAGE,
                                                      null,
                                                      new String[]{"Okay", "Cancel"},
                                                      "Okay");
            //process dialog results
            if(choice == JOptionPane.OK_OPTION)
            {
                double newLinkDistPercent;
                try
                {
                    newLinkDistPercent = Double.parseDouble(text.getText());

                    // Both ends are accepted: 0 and 100 pass, -0.1 and 100.1 are rejected. A parse
                    // of "NaN" passes this check, because every comparison with NaN is false.
                    if(newLinkDistPercent < 0 || newLinkDistPercent > 100)
                    {
                        warning.setText("Maximum link distance % must be between 0 and 100 inclusive.");
                        continue;
                    }//if bad % range
                }//try
                catch(NumberFormatException nfe)
                {
                    warning.setText("Maximum link distance must be a % value.");
                    continue; //try again
                }//catch
                //set linking line painter to new maximum link distance
                llPainter.setMaxLinkDistPercent(newLinkDistPercent);
                //return
                return (newLinkDistPercent != linkDistPercent);
            }//if okay
            else
            {
                break; //cancel
            }//else cancel
        }//while

        return false;
    }//changeMaxLinkDistance()

    /***
     * Brings up a dialog requesting the user to input a new angle resolution
     * for determining the minimum distances between links.  Then if different
     * than old angle resolution, updates algorithm variables and performs a
     * repaint.
     */
    private void changeAngleResolution()
    {
        LinkingLinePainter llPainter = ((BluejayAbstractLinearGraphics)alg).getLLPainter();
        int angleRes = llPainter.getAngleResolution();

        //create dialog content
        JPanel pane = new JPanel();

        JLabel label = new JLabel("Angle resolution (degrees):");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        JTextField text = new JTextField(Integer.toString(angleRes), 3);
        text.setAlignmentX(Component.RIGHT_ALIGNMENT);

        pane.add(label);
        pane.add(text);

        JLabel warning = new JLabel("");
        warning.setAlignmentX(Component.LEFT_ALIGNMENT);
        warning.setForeground(Color.RED);

        pane.add(warning);

        //show dialog
        while(true)
        {
            int choice = JOptionPane.showOptionDialog(dlist.getFrame(),
                                                      pane,
                                                      "Change Angle Resolution",
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.PLAIN_MESSAGE,
                                                      null,
                                                      new String[]{"Okay", "Cancel"},
                                                      "Okay");
            //process dialog results
            if(choice == JOptionPane.OK_OPTION)
            {
                int newAngleRes;
                try
                {
                    newAngleRes = Integer.parseInt(text.getText());

                    // The accepted range is 1 to 180 degrees inclusive.
                    if(newAngleRes < 1 || newAngleRes > 180)
                    {
                        warning.setText("Angle resolution must be between 1 and 180.");
                        continue;
                    }//if bad range
                }//try
                catch(NumberFormatException nfe)
                {
                    warning.setText("Angle resoultion must be an integer.");
                    continue; //try again
                }//catch
                //set linking line painter to new angle resolution
                llPainter.setAngleResolution(newAngleRes);
                //return and perform re-align if necessary
                if(newAngleRes != angleRes)
                {
                    int cmpPoolSize = comparisonPool.getPoolSize();
                    Vector compareGenomes = comparisonPool.getSeqsFromPool();
                    String currCmpPoolName = "";
                    for(int i = 0; i < cmpPoolSize; i++)
                        currCmpPoolName += ((Genome)compareGenomes.elementAt(i)).getGenomeName();
                    /*
                     * Use the linking line painter to determine entire array of compare Genome
                     * start angles and store in minDistStartAngles.
                     */
                    minDistStartAngles = ((BluejayAbstractLinearGraphics)alg).getLLPainter().findMinDistAngles();
                    /*
                     * Store new comparison pool name if different from existing
                     */
                    if( !currCmpPoolName.equals(minDistAlignedCmpPoolName) )
                    {
                        minDistAlignedCmpPoolName = "";
                        for(int i = 0; i < cmpPoolSize; i++)
                            minDistAlignedCmpPoolName += ((Genome)compareGenomes.elementAt(i)).getGenomeName();
                    }//if cmp names differ

                    /*
                     * Now set each Genome startAngle to the corresponding startAngle stored
                     * in minDistStartAngles at same index location.
                     */
                    for(int i = 0; i < cmpPoolSize; i++)
                        ((Genome)compareGenomes.elementAt(i)).setStartAngle(minDistStartAngles[i]);
                    /*
                     * Repaint the circle.
                     */
                    try{ dlist.repaintSynchronous(); }catch (Exception ex)
                    {System.err.println("ComparisonMenuManager.actionPerformed():"
                                          +"repaintSynchronous interrupted"); }

                    /*
                     * Unset the start angle so that it is not dirty when not in use.
                     */
                    for(int i = 0; i < cmpPoolSize; i++)
                        ((Genome)compareGenomes.elementAt(i)).resetStartAngle();
                }//if angle resolution changed
                // Returning here ends the dialog loop on any accepted value. Out-of-range or
                // non-integer input continues the loop and reshows the same pane with its warning.
                return; //done changing angle resolution (whether it equals the old one or not)
            }//if okay
            else
            {
                break; //cancel
            }//else cancel
        }//while

    }//changeAngleResolution

    /**
     * This method refreshes the Xbel Bookmarks file and returns the
     * menu that now reflects the bookmarks, if any.
     * @param folderName the text of the menu
     * @param subMenu the menu to refill, or null to create a new one
     * @return JMenu subMenu
     */
    public JMenu createMagpieMenu(String folderName, JMenu subMenu)
    {
        if(Debug.DEBUG)
            System.err.println( "BookmarksMenuManager.createMagpieMenu(string, jmenu)" );

        if(subMenu != null)
        {
            subMenu.removeAll();
        }
        else
        {
            subMenu = new JMenu(folderName);
        }

        subMenu.setText(folderName);

        try
        {
            // The bookmarks file is loaded from the classpath. A missing resource passes a null
            // URL to readFile.
            urlBM = getClass().getClassLoader().getResource("docs/bookmarks.xml");
            subMenu = readFile(urlBM, subMenu);
        }
        catch(SAXException e)
        {
            System.out.println(e.getMessage());
        }
        catch(IOException e)
        {
            System.out.println(e.getMessage());
        }

        return subMenu;
    }//createMagpieMenu()

    /**
     * Creates a menu item in the Unload Sub-Menu named after the given
     * comparison genome; selecting it unloads that genome.
     * @param newSeq a comparison genome
     */
    public void createUnloadSeqMenu(Genome newSeq)
    {
        final Genome newGenome = newSeq;

        String genomeName = newSeq.getGenomeName();
        String genomeIden = genomeName + newSeq.getGenomeNum();

        JMenuItem newMenuItem = new JMenuItem(genomeName);
        newMenuItem.setName(genomeIden);
        newMenuItem.addActionListener(new ActionListener()
                                        {
                                         public void actionPerformed(ActionEvent ae)
                                         {
                                            //remove data associated with selected genome from animal and stored data
                                            removeGenome(newGenome);
                                            //force repaint of the animal
                                            dlist.repaint(true);
                                         }//actionPerformed()
                                        }//new ActionListener
                    );
        unloadSeqs.add(newMenuItem);

    }//createUnloadSeqMenu()

    public void createSpecifyMenu(Genome newSeq)
    {
        String genomeName = newSeq.getGenomeName();
        final int  genomeNum = newSeq.getGenomeNum();

        String genomeIden = genomeName + genomeNum;

        JMenuItem newMenuItem = new JMenuItem(genomeName);
        newMenuItem.setName(genomeIden);
        newMenuItem.addActionListener(new ActionListener()
                                        {
                                         public void actionPerformed(ActionEvent ae)
                                         {
                                            /*
                                             * Before we do anything, save the old comparison pool data
                                             * before wiping it out.  This will be needed to then
                                             * rebuild using the saved comparison Genome(s),
                                             * just now with different indices.
                                             */
                                            ComparisonPool oldCmpPool = new ComparisonPool();
                                            //first copy contents of old cmpPool to oldCmpPool
                                            int cmpPoolSize = comparisonPool.getPoolSize();
                                            Vector seqFromPool = comparisonPool.getSeqsFromPool();
                                            for(int i = 0; i < cmpPoolSize; i++)
                                                oldCmpPool.addSeqToPool( (Genome)seqFromPool.elementAt(i) );
                                            
                                            // isReshuffle is a static flag that stays true while
                                            // the pool is torn down and rebuilt. It is cleared
                                            // only at the end, so an exception in between leaves
                                            // it set.
                                            isReshuffle = true;

                                            //clear everything associated with comparison Genomes pool but keep menus
                                            clearGenomePool(false);
                                            
                                            //take the now empty comparisonPool and reshuffle
                                            reshuffleGenomePool(oldCmpPool, genomeNum);
                                            
                                            //adjust fields in DrawableElements and AlwaysDrawnElements in MaskPainter for new comparisonPool
                                            adjustDeiInMaskPainter(genomeNum);
                                                                                           
                                            //update the comparison pool's genome colors
                                            comparisonPool.updateGenomeColor();

                                            //force repaint
                                            dlist.repaint(true);

                                            isReshuffle = false;
                                         }//actionPerformed()
                                        }//new ActionListener
                    );
        specifyMasterSeq.add(newMenuItem);

    }//createSpecifyMenu()

    /**
     * Empties the comparison pool, drops the mask painter and resets the target
     * number.  If requested, also clears and disables the "Unload Sequence" and
     * "Specify New Master Sequence" menus and turns comparison off.  Finally
     * tells the URL loader that the page is being left.
     */
    public void clearGenomePool(boolean unloadMenus)
    {
        //empty comparison pool
        comparisonPool.emptyPool();
        //drop the MaskPainter, it is fetched again when needed
        this.setMaskPainter(null);
        //set invalid comparisonTargetNum, will get set before it gets called again
        comparisonPool.setTargetNum(-1);

        if(unloadMenus)
        {
            //remove all menu items under "Unload Sequence"
            disableUnloadAndSpecifyMenus();
            //set comparisability to off
            isComparison = false;
        }

        //tell the URL loader so it knows to start building a new set of comparisons
        getXbelBMGUI().getURLLoader().leavingPage();
    }//clearGenomePool

    /**
     * This method rebuilds the comparison Genome pool from the old pool, making
     * the genome at the given index the new master and renumbering the others
     * so that each genome number matches its location in the pool.
     * @param oldCmpPool a copy of the pool before it was emptied
     * @param newMasterPoolIndex the old pool index of the new master
     */
    public void reshuffleGenomePool(ComparisonPool oldCmpPool, int newMasterPoolIndex)
    {
        /*
         * Store the size of old genomePool including master.
         */
        int cmpPoolSize = oldCmpPool.getPoolSize();
        /*
         * Get vector of Genomes from the old pool.
         */
        Vector tempGenomePool = oldCmpPool.getSeqsFromPool();
        /*
         * Next copy the comparison Genome at indexed location specified into a new Genome, but set
         * it's genomeNum to zero.  This old slave will be the new master.
         */
        /*
         * Now go ahead and copy the new master over
         */
        Genome oldMaster = (Genome)tempGenomePool.elementAt(newMasterPoolIndex);
        // A new Genome object is built with number 0 rather than renumbering the old one. The old
        // pool's objects are left unchanged.
        Genome newMaster = new Genome(oldMaster.getUrlLocation(), 0);
        newMaster.setLenRatio(1.0);
        newMaster.setGenomeName( oldMaster.getGenomeName() );
        newMaster.setGenomeLen( oldMaster.getGenomeLen() );
        //also copy rotationAngle, root node and XLinks; the start angle is reset
        newMaster.setRotateAngle( oldMaster.getRotateAngle() );
        newMaster.resetStartAngle();
        newMaster.setRootNode( oldMaster.getRootNode() );
        newMaster.setOutXLinks( oldMaster.getOutXLinks() );

        //add to the comparisonPool as the new master
        comparisonPool.addSeqToPool(newMaster);
        /*
         * Now that we just set a Genome, also make sure to set masterURL.
         */
        this.setMasterURL(newMaster.getUrlLocation());
        /*
         * Enable the add menu because now we have a master genome loaded.
         */
        this.enableAddMenu();
        /*
         * Don't forget to add this URL to history urlLoader.
         */
        //remove the comparison genomes stored for the current history position
        urlLoader.getComparisons(urlLoader.getCurrentPositionInHistory()).clear();
        //append the newly defined comparison Genome to the given HistoryURL
        urlLoader.appendComparisonGenome(newMaster.getUrlLocation());
        /*
         * Now take this same url and add to the combobox.
         */
        getXbelBMGUI().getURLLoader().addComboBoxItem(newMaster.getUrlLocation());
        /*
         * Now copy all of the other slaves (including the old master) with
         * updated numbers and length ratios.
         */
        Genome newSlave = null;
        Genome oldSlave = null;
        //length of the new master, used to determine each slave's lenRatio
        int newMasterGenomeLen = oldMaster.getGenomeLen();
        //create the new copies of the slave Genomes.
        for(int i = 0; i < cmpPoolSize; i++)
        {
            //if the old pool location is not equal to the specified new master pool index
            if(i != newMasterPoolIndex)
            {
                oldSlave = (Genome)tempGenomePool.elementAt(i);
                /*
                 * Assign a slave number according to old location in vector, but
                 * remember the new master takes index location 0.
                 */
                if(i < newMasterPoolIndex)
                    newSlave = new Genome(oldSlave.getUrlLocation(), i + 1);
                else if(i > newMasterPoolIndex)
                    newSlave = new Genome(oldSlave.getUrlLocation(), i);
                /*
                 * Now determine each slave's LenRatio according to its length
                 * and the new master's length.
                 */
                int slaveGenomeLen = oldSlave.getGenomeLen();
                newSlave.setGenomeLen(slaveGenomeLen);
                // Ratio example: a slave of length 500 against a new master of length 2000 gets
                // 0.25. The old master is also a slave now and receives its own ratio.
                double newLenRatio = (double)(slaveGenomeLen) / (double)newMasterGenomeLen;
                //set this value
                newSlave.setLenRatio(newLenRatio);
                /*
                 * Just like the above master, copy the name, rotateAngle,
                 * root node and XLinks; the start angle is reset.
                 */
                newSlave.setGenomeName(oldSlave.getGenomeName());
                newSlave.setRotateAngle(oldSlave.getRotateAngle());
                newSlave.resetStartAngle();
                newSlave.setRootNode(oldSlave.getRootNode());
                newSlave.setOutXLinks(oldSlave.getOutXLinks());

                //add to comparisonPool
                comparisonPool.addSeqToPool(newSlave);
                /*
                 * Don't forget to add this URL to history urlLoader.
                 */
                urlLoader.appendComparisonGenome(newSlave.getUrlLocation());
            }//if i != master location
        }//for cmpPoolSize

        /*
         * Make sure to update the menu items in Specify, Unload menus again.
         */
        updateMenu();

        unloadAll.setEnabled(true);
    }//reshuffleGenomePool()

    /**
     * This method updates each DrawableElement and AlwaysDrawnElement so that
     * their fields match that of the newly defined comparison Genome pool.
     * @param newMasterPoolNum is the old pool position of the new master genome.
     */
    public void adjustDeiInMaskPainter(int newMasterPoolNum)
    {
        MaskPainter mp = getMaskPainter();
        DTDElementInstance[] drawableElements  = mp.getDrawableElements();
        DTDElementInstance[] alwaysDrawnElements  = mp.getAlwaysDrawnElements();
        int[] maskPainterNumElements = mp.getNumElements();

        int cAlwaysDrawn = maskPainterNumElements[0];
        int cDrawableElements = maskPainterNumElements[1];
        int[] drawStarts = mp.getStartIndex();
        int[] drawStops  = mp.getEndIndex();
        BluejayDTDElementInstance tempDei;
        int slaveNum;
        Genome currentSlave = null;
        Vector tempGenomePool = comparisonPool.getSeqsFromPool();
        
        for(int i = 0; i < cDrawableElements; i++ )
        {
            if( drawableElements[i] != null )
            {
                tempDei = (BluejayDTDElementInstance)drawableElements[i];

                //get it's current slaveNum (from the old comparison pool)
                slaveNum = tempDei.getSlaveNum();
                /*
                 * Map the old slaveNum to the new pool index location
                 * to get the proper comparison Genome.
                 */
                if(slaveNum < newMasterPoolNum)
                    currentSlave = (Genome)tempGenomePool.elementAt(slaveNum + 1);
                else if(slaveNum > newMasterPoolNum)
                    currentSlave = (Genome)tempGenomePool.elementAt(slaveNum);
                else //slaveNum == newMasterPoolNum
                    currentSlave = (Genome)tempGenomePool.firstElement();
                //now use current slave to set current fields pertinent to this comparison pool Genome
                updateDeiInfo(tempDei, currentSlave);

                // Only the drawable elements have start and stop index arrays to refresh. The
                // always-drawn elements carry their range on the element only.
                drawStarts[i] = tempDei.getStart();
                drawStops[i] = tempDei.getEnd();
            }//no null
        }//for drawableElements
        /* Do the same for the always drawn elements. */
        for(int i = 0; i < cAlwaysDrawn; i++ )
        {
            if( alwaysDrawnElements[i] != null )
            {
                tempDei = (BluejayDTDElementInstance)alwaysDrawnElements[i];
                //get it's current slaveNum (from the old comparison pool)
                slaveNum = tempDei.getSlaveNum();
                /*
                 * Map the old slaveNum to the new pool index location
                 * to get the proper comparison Genome.
                 */
                if(slaveNum < newMasterPoolNum)
                    currentSlave = (Genome)tempGenomePool.elementAt(slaveNum + 1);
                else if(slaveNum > newMasterPoolNum)
                    currentSlave = (Genome)tempGenomePool.elementAt(slaveNum);
                else //slaveNum == newMasterPoolNum
                    currentSlave = (Genome)tempGenomePool.firstElement();
                //now use current slave to set current fields pertinent to this comparison pool Genome
                updateDeiInfo(tempDei, currentSlave);
            }//no null
        }//for alwaysDrawableElements
        
        mp.setElements(drawableElements, alwaysDrawnElements);
        mp.setIndex(drawStarts, drawStops);
        
        /*
         * Reset based on current target since we are adjusting to a new target
         */
        Genome newMaster = (Genome)tempGenomePool.firstElement();
        // The visible target is chosen by the pool's target number, which getTargetNum fills from
        // the mask painter when it is -1.
        LinearTarget currentTarget = dlist.getVisibilityManager().getVisibleTargets()[this.getTargetNum()];
        updateScale(newMaster.getGenomeLen(), currentTarget);
    }//adjustDeiInMaskPainter()

    public void updateScale(int newGenomeLen, LinearTarget currentTarget )
    {
        AbstractTargetPainter painter = (AbstractTargetPainter)getMaskPainter().getRootNode().getPainter();
        
        //set the target's appearance
        ((TargetAppearance)(getGraphics().getTargetAppearances().elementAt(0))).setMaxPosition(newGenomeLen);
        ((TargetAppearance)(getGraphics().getTargetAppearances().elementAt(0))).setMinPosition(1);
        
        getGraphics().getTarget(this.getTargetNum()).setMaxPosition(newGenomeLen);
        getGraphics().getTarget(this.getTargetNum()).clearVisiblePositionRange();
                
        // The final 10 is passed through to calculateIdealScale unchanged.
        double newRatio = currentTarget.calculateIdealScale(newGenomeLen, 
                getGraphics().getVisibleSize(),painter.getLaneManager(), 10);
        dlist.getVisibilityManager().setScale(newRatio);

        //now make it visible
        dlist.getVisibilityManager().setVisibleRange(0, 1, newGenomeLen);
            
    }//updateScale()
    
    public void updateDeiInfo(BluejayDTDElementInstance tempDei, Genome currentSlave)
    {
        //set result's slaveNum to index location
        tempDei.setSlaveNum(currentSlave.getGenomeNum());
        //set its start and end according to new lenRatio
        this.updateDeiRange(tempDei, currentSlave.getLenRatio());
        //now set the deis corresponding lenRatio
        tempDei.setLenRatio(currentSlave.getLenRatio());
        //a line drawn between the old genomes is no longer valid
        tempDei.setLinkingLineInfo(null);
        //we do the same for old lane based on old genome location in comparison pool
        tempDei.setLane(null);
        tempDei.setGoClass(null);
        tempDei.setLinkDei(null);
    }//updateDeiInfo

    public void updateDeiRange(BluejayDTDElementInstance tempDei, double lenRatio)
    {
        int maxPosSize;
        int newRangeStart = 0;
        int newRangeEnd = 0;

        Vector allGenomes = comparisonPool.getSeqsFromPool();
        maxPosSize = ( (Genome)allGenomes.elementAt(0) ).getGenomeLen();

        // Contig elements take on the master's full length and are assigned to slave 0.
        if(tempDei.getNodeName().equals("contig"))
        {
            if(tempDei instanceof Element)
            {
                tempDei.setAttribute("length", (new Integer(maxPosSize)).toString() );
                tempDei.setSlaveNum(0);
            }//if element type
        }//if is contig
        
        int[] origRange = tempDei.getPainter().getOrigFeatureRange(tempDei);
        // Elements with no original range keep their current start and end.
        if( origRange == null)
            return; //no feature range to adjust
        int currentStart = 0;
        int currentEnd = 0;

        //the smaller position is the start
        if( origRange[0] > origRange[1] )
        {
            currentStart = origRange[1];
            currentEnd = origRange[0];
        }//if flip
        else
        {
            currentStart = origRange[0];
            currentEnd = origRange[1];
        }//not a flip

        //divide them by the locally "current" slave's lenRatio
        if(currentStart > 1)
        {
            newRangeStart = (int)( ( (double)(currentStart) / lenRatio ) );
            if(newRangeStart < 1)
                newRangeStart = 1;
            if(newRangeStart > maxPosSize)
                newRangeStart = maxPosSize; //clamp to the master's length
        }//if
        else
            newRangeStart = currentStart;

        if(currentEnd > 1)
        {
            newRangeEnd = (int)( ( (double)(currentEnd) / lenRatio ) );
            if(newRangeEnd < 1)
                newRangeEnd = 1;
            if(newRangeEnd > maxPosSize)
                newRangeEnd = maxPosSize; //clamp to the master's length
        }//if
        else
            newRangeEnd = currentEnd;

        tempDei.setStart(newRangeStart);
        tempDei.setEnd(newRangeEnd);

        return;
    }//updateDeiRange()

    /**
     * This method removes all display of the slave specified from the screen.
     * It also removes any and all references to this "experimental" Genome,
     * removes it from the comparison pool, then calls
     * comparisonPool.updateGenomeColor();
     */
    public void removeGenome(Genome removeGenome)
    {
        /*
         * First store the genomeNum of the specified experimental genome to be removed.
         */
        int genomeNum = removeGenome.getGenomeNum();
        /*
         * Ensure we have a handle on the mask painter so we can ensure any references are
         * null to this experimental Genome.
         */
        MaskPainter mp = getMaskPainter();
        DTDElementInstance[] drawableElements  = mp.getDrawableElements();
        DTDElementInstance[] alwaysDrawnElements  = mp.getAlwaysDrawnElements();
        int[] maskPainterNumElements = mp.getNumElements();

        int cAlwaysDrawn = maskPainterNumElements[0];
        int cDrawableElements = maskPainterNumElements[1];
        //we also keep copies of the original numElements
        int cOrigAlwDrn = maskPainterNumElements[0];
        int cOrigDrwbls = maskPainterNumElements[1];
        int[] drawStarts = mp.getStartIndex();
        int[] drawStops  = mp.getEndIndex();
        /*
         * Keep track of the first and last index (location in drawable Elements array)
         * where the removed genome is in relation to other remaining drawable genome.
         */
        int firstRemovedDrawIndex = Integer.MAX_VALUE;
        int lastRemovedDrawIndex = 0;
        /*
         * Also init a blank tempDei so we can assess DTDElementInstances and
         * match genomeNum before null.
         */
        BluejayDTDElementInstance tempDei = null;
        /*
         * Search from the last element down to the first looking for
         * DrawableElements with slaveNumbers matching genomeNum.
         * Every visible DEI also gets its linkingLineInfo nulled.
         */ 
        for(int i = cDrawableElements - 1; i >= 0; i--)
        {
            if(drawableElements[i] != null )
            {
                tempDei = (BluejayDTDElementInstance)drawableElements[i];
                //we must first null this regardless
                tempDei.setLinkingLineInfo(null);
                //determine if we are dealing with the genome we are removing
                if( drawableElements[i].getSlaveNum() == genomeNum )
                {
                    /*
                     * The first removed index is the smallest one seen,
                     * the last removed index the largest one seen.
                     */
                    firstRemovedDrawIndex =
                        i < firstRemovedDrawIndex ? i : firstRemovedDrawIndex;
                    lastRemovedDrawIndex  =
                        i > lastRemovedDrawIndex ? i : lastRemovedDrawIndex;
                
                    //zero out this reference in the DrawableElement array
                    drawableElements[i] = null;
                    drawStarts[i] = Integer.MAX_VALUE;
                    // Each removed slot in the element arrays and both index arrays is nulled or
                    // set to Integer.MAX_VALUE. That keeps all three arrays in step by index, so a
                    // slot's start and stop always belong to the element stored at the same
                    // position.
                    drawStops[i] = Integer.MAX_VALUE;
                    cDrawableElements--;
                }//if match removeGenomeNum
            }//no null
        }//for drawableElements
        /*
         * Compact the array only if the element right after the last removed
         * one is non-null and something was removed at all.
         */
        if(drawableElements[lastRemovedDrawIndex + 1] != null
           && firstRemovedDrawIndex != Integer.MAX_VALUE)
        {
            /*
             * Shift all remaining data after lastRemovedDrawIndex down so that
             * it starts at firstRemovedDrawIndex.
             */
            int shift = 0; //how many slots to shift
            // The copy runs up to the original element count and not the decremented one, so every
            // element past the removed block moves. For example, with 6 elements and matches at
            // indices 2 and 3, the elements at 4 and 5 move to 2 and 3.
            for(int i = lastRemovedDrawIndex + 1; i < cOrigDrwbls; i++)
            {
                drawableElements[ firstRemovedDrawIndex + shift ] = drawableElements[i];
                drawStarts[ firstRemovedDrawIndex + shift ] = drawStarts[i];
                drawStops[ firstRemovedDrawIndex + shift ] = drawStops[i];
                shift++;
            }//for shift
            /*
             * Now that we've shifted them down, we need to go ahead and replace the same number of positions
             * with null pointers.
             */
            for(int i = 0; i <= ( lastRemovedDrawIndex - firstRemovedDrawIndex ); i++ )
            {
                drawableElements[(cOrigDrwbls - 1) - i] = null; //make sure to null
                drawStarts[(cOrigDrwbls - 1) - i] = Integer.MAX_VALUE;
                drawStops[(cOrigDrwbls - 1) - i] = Integer.MAX_VALUE;
            }//for replace removed elements with nulls
        }//if non-null to the right of lastRemovedIndex
        
        /*
         * Now we do the same for "AlwaysDrawnElements"
         */
        //Initialize first and last Removed Index again to be used for AlwaysDrawnElements
        int firstRemovedAlwDrwnIndex = Integer.MAX_VALUE;
        int lastRemovedAlwDrwnIndex  = 0;
        for(int i = cAlwaysDrawn - 1; i >= 0; i--)
        {
            if(alwaysDrawnElements[i] != null )
            {
                tempDei = (BluejayDTDElementInstance)alwaysDrawnElements[i];
                //we must first null this regardless
                tempDei.setLinkingLineInfo(null);
                //determine if we are dealing with the genome we are removing
                if( alwaysDrawnElements[i].getSlaveNum() == genomeNum )
                {
                    //backwards case
                    firstRemovedAlwDrwnIndex =
                        i < firstRemovedAlwDrwnIndex ? i : firstRemovedAlwDrwnIndex;
                    lastRemovedAlwDrwnIndex  =
                        i > lastRemovedAlwDrwnIndex ? i : lastRemovedAlwDrwnIndex;
                
                    //zero out this reference in the AlwaysDrawnElement array
                    alwaysDrawnElements[i] = null;
                    cAlwaysDrawn--;
                }//if match removeGenomeNum
            }//no null
        }//for alwaysDrawnElements
        // This is the same compaction as for the drawable elements, but alwaysDrawnElements has no
        // start or stop index arrays to shift alongside it.
        if(alwaysDrawnElements[lastRemovedAlwDrwnIndex + 1] != null
           && firstRemovedAlwDrwnIndex != Integer.MAX_VALUE)
        {
            /*
             * Shift all remaining data after lastRemovedAlwDrwnIndex down so that
             * it starts at firstRemovedAlwDrwnIndex.
             */
            int shift = 0; //how many slots to shift
            for(int i = lastRemovedAlwDrwnIndex + 1; i < cOrigAlwDrn; i++)
            {
                alwaysDrawnElements[ firstRemovedAlwDrwnIndex + shift ] = alwaysDrawnElements[i];
                shift++;
            }//for shift
            /*
             * Now that we've shifted them down, we need to go ahead and replace the same number of positions
             * with null pointers.
             */
            for(int i = 0; i <= ( lastRemovedAlwDrwnIndex - firstRemovedAlwDrwnIndex ); i++ )
            {
                alwaysDrawnElements[(cOrigAlwDrn - 1) - i] = null; //make sure to null
            }//for replace removed elements with nulls
        }//if non-null to the right of lastRemovedIndex
        
        /*
         * Now ensure no DrawableElement or alwaysDrawnElements has a slaveNumber
         * of the pool's last Genome, which is about to be moved.
         */
        int genomePoolSize = comparisonPool.getPoolSize() - 1; //because it wasn't removed yet from this array
        //the strategy is to replace the genome at toBeRemoveGenomeNum with the last genome from genomePool
        if(genomeNum < genomePoolSize)
        {
            /*
             * Move the last genome into the removed genome's index location.
             */ 
            Vector poolGenomes = comparisonPool.getSeqsFromPool();
            ((Genome)poolGenomes.lastElement()).setGenomeNum(genomeNum);
            // Slot 0 is the master, so genome numbers must match pool indices. Every element
            // tagged with the moved genome's old number is therefore retagged below.
            poolGenomes.set(genomeNum, poolGenomes.lastElement() );
            /*
             * Which means each DEI with slaveNumber genomePoolSize is reassigned to
             * the moved genome's new number.
             */
            for(int i = 0; i < cDrawableElements; i++)
                if(drawableElements[i].getSlaveNum() == genomePoolSize)
                    drawableElements[i].setSlaveNum(genomeNum);
            /*
             * Now update slave numbers for alwaysDrawn DEI's
             */
            for(int i = 0; i < cAlwaysDrawn; i++)
                if(alwaysDrawnElements[i].getSlaveNum() == genomePoolSize)
                    alwaysDrawnElements[i].setSlaveNum(genomeNum);
        }//if genomeToBeRemoved Index under comparisonPool size

        /*
         * We finalize this method by repacking results of comparison pool genome removal
         * into mask painter.
         */
        maskPainterNumElements[0] = cAlwaysDrawn;
        maskPainterNumElements[1] = cDrawableElements;
        mp.setNumElements(maskPainterNumElements);
        mp.setElements(drawableElements, alwaysDrawnElements);
        mp.setIndex(drawStarts, drawStops);
        /*
         * Now remove the last Genome slot from the comparisonPool, since its
         * Genome was moved into the removed one's place.
         */
        comparisonPool.removeSeqFromPool(genomePoolSize);
        /*
         * Also remove this entry from the urlLoader.
         */
        dlist.getURLLoader().removeComparisonGenome(genomeNum);
        /*
         * Finally let's go through and update the menu options
         * branching underneath in both "Specify New Master Sequence" and
         * "Unload Sequence(s)" menus by simply adding those of what is left over
         * from the comparisonPool.
         */
        updateMenu();
        /*
         * Reset the genome colors now that a comparison Genome was removed.
         */
        comparisonPool.updateGenomeColor();
    }//remove Genome

    /**
     * Creates a genome name from the last path segment of the Genome's URL,
     * without its extension.
     * @param newGenome the Genome to be loaded
     */
    public String createGenomeName(Genome newGenome)
    {
        String urlString = newGenome.getUrlLocation().toString();
        // The name is the last path segment up to its first dot, so "x/y/chr.v2.xml" gives "chr";
        // a segment with no dot is the whole name.
        String subGenomeName = urlString.substring(urlString.lastIndexOf("/")+1);

        int dot = subGenomeName.indexOf(".");
        return dot < 0 ? subGenomeName : subGenomeName.substring(0, dot);
    } //createGenomeName()

    /**
     * Reads the bookmarks document and creates menu items for each
     * folder and bookmark in it.
     *
     * @param file Object that points to the file to read for bookmarks.
     * @param output JMenu to which Bookmarks submenus are added.
     * @return A JMenu with submenus that correspond to the file pointed to by 'file' object.
     */
    public JMenu readFile(Object file, JMenu output)
        throws SAXException, IOException
    {
        /* First we do a check to ensure that this is not empty! */
        Document doc = xbelBM.getDocument(file);
        if(doc !=null)
        {
            Element root = doc.getDocumentElement();

            Node child;

            /* Deal with child folders/bookmarks of this folder */
            child = root.getFirstChild();

            while(child != null)
            {
                if(child instanceof Element)
                {
                    output = createMenuItems( (Element) child, output);
                }

                child = child.getNextSibling();
            }//while not end of siblings
        }//if test if non-empty

        return output;
    }//readFile()

    /**
     * Builds menu items and submenus from the root node(s) to the leafs.
     *
     * @param element Root node
     * @param output JMenu to which Bookmarks submenus are added.
     * @return A JMenu with submenus that correspond to the given element.
     */
    private JMenu createMenuItems(Element element, JMenu output)
    {
        /* Either a folder or a bookmark. */
        if(element.getTagName().equals("folder"))
        {
            /* Create a folder and process it */
            /* Make a (sub) menu. */
            String folderTitle = "";

            JMenu folders = new JMenu();

            Node child;
            Text folderHeading;

            /* Get the folder title. */
            child = element.getFirstChild();
            while(child != null)
            {
                // The folder title comes from the first child that has a text first child. The
                // menu is added to output only once that title is found.
                if(child.getFirstChild() instanceof Text)
                {
                    folderHeading = (Text) child.getFirstChild();
                    folderTitle = folderHeading.getData();

                    folders.setText(folderTitle);
                    output.add(folders);

                    break;
                }
                child = child.getNextSibling();
            }//while

            /* Deal with child folders/bookmarks of this folder */
            child = element.getFirstChild();

            while(child != null)
            {
                if(child instanceof Element)
                {
                    folders = createMenuItems( (Element) child, folders);
                }
                child = child.getNextSibling();
            }//while

        }//if folder
        else if(element.getTagName().equals("bookmark"))
        {
            String bmTitle = "";

            Node child;
            Text bmHeading;

            //the URL is looked up later by the bookmark's title
            String bmHref = element.getAttribute("href");

            //the last child with text gives the title
            child = element.getFirstChild();
            // Every child with text overwrites bmTitle, so the last one wins.
            while(child != null)
            {
                if(child.getFirstChild() instanceof Text)
                {
                    bmHeading = (Text) child.getFirstChild();
                    bmTitle = bmHeading.getData();
                }
                child = child.getNextSibling();
            }//while

            // output bookmark title
            JMenuItem menu = new JMenuItem(bmTitle);
            // add generic action command so we know to perform the "From Bookmarks" command.
            menu.setActionCommand("Add_From_Bookmarks");
            menu.addActionListener(this);
            output.add(menu);
        }//else if bookmark
        return output;
    }//createMenuItems()

    public void paintTargetGenome(final URL newSlave, final Genome newGenome)
    {
        //allocation slave positions in the AGAVE slavelane
        AGAVEPainter.allocateSlaveLane(comparisonPool.getPoolSize() - 1);

        Node dei = null;
        URL targetSlaveURL;

        try
        {
            // The "#/1" fragment is appended to address the first child node of the document
            // during parsing.
            targetSlaveURL = new URL(newSlave.toString() + "#/1");
            /* Reset this parser's LinkSet to eliminate any preexisting links */
            dlist.getBluejayParser().getLinkSet().removeAllLinks();

           //parse again to append comparison target
            dlist.getBluejayParser().parse(targetSlaveURL, true, false, false);

            //parse to get starting links and painter info
            LinkSet comparisonLinks = dlist.getBluejayParser().getLinkSet();
            dei = dlist.getBluejayParser().getExtractedNode();

            //add XLinks to new Genome
            newGenome.setOutXLinks(comparisonLinks);
            //add the root node to the new Genome which should be an ANIMAL
            newGenome.setRootNode(dei);
        }
        catch(MalformedURLException ex)
        {
            ex.printStackTrace();   //catches a bad target URL
        }
        
        /* Capture the results and process */
        DTDElementInstance rootNode = (DTDElementInstance)dei;
        // This expects dei to have at least two levels of first children. When the parse above
        // failed, dei is still null here.
        DTDElementInstance actualChild = (DTDElementInstance)dei.getFirstChild().getFirstChild();

        // For now, same target can be used
        rootNode.setTarget(this.getTargetNum());       

        // Take the existing root node and send it off to the Animal painter.
        rootNode.getPainter().preProcess(getGraphics(), getMaskPainter(), actualChild);

        this.dlist.repaint(true);
    }

    public Genome addToComparisonPool()
    {
        // The first addition also creates the master in slot 0, built from masterURL and the
        // current document, before the slave is appended.
        if( comparisonPool.isPoolEmpty() )
        {
            //then set the newMaster Genome fields
            Genome newMaster = new Genome(masterURL, 0);
            String masterName = createGenomeName(newMaster);
            newMaster.setGenomeName(masterName);
            newMaster.setGenomeColor(Color.red); //set master as red
            comparisonPool.addSeqToPool(newMaster);
            
            if(!ComparisonMenuManager.isScaling)
            {
                this.scaleToMaster.setSelected(true);
                ComparisonMenuManager.isScaling = true;
            }//if is not scaling
            
            /* Set the visible right position */
            newMaster.setGenomeLen( dlist.getVisibilityManager().getVisibleTargets()[0].getMaxPosition() );        
            //the master's ratio is of course 1 so it is parent for its children's ratios
            newMaster.setLenRatio(1.0);
            //set the master's root DEI node
            Document doc = dlist.getDocument();
            if(doc!=null)
                newMaster.setRootNode(doc.getDocumentElement().getFirstChild());
            else
            {
                System.err.printf(">ComparisonMenuManager.addToComparisonPool(): Couldn't set DOM in Genome\n");
            }//extra else
    
            //Add XLinks to new Genome
            LinkSet comparisonLinks = dlist.getAbstractLinearGraphics().getLinkSet();
            if(comparisonLinks!=null)
                newMaster.setOutXLinks(comparisonLinks);
            else
            {
                System.err.printf(">ComparisonMenuManager.addToComparisonPool(): Couldn't set XLinks in Genome\n");
            }//extra else
        }//if pool is empty

        int cmpPoolSize = comparisonPool.getPoolSize();
        Color[] colorGauge = comparisonPool.getColorPool();
        // The new slave's number is the pool size before it is added, so its number equals its
        // index.
        Genome newSeq = new Genome(slaveURL, cmpPoolSize);
        
        comparisonPool.addSeqToPool(newSeq);

        String genomeName = createGenomeName(newSeq);
        newSeq.setGenomeName(genomeName); //becomes End of source URL or File path
        // A "~" in the name marks the sequence as incomplete.
        if( genomeName.contains("~") )
            newSeq.setCompleteSequence(false);

        // Slaves cycle through the color pool starting at entry 0. For example, with 4 colors,
        // slave 5 gets entry (5-1)%4 = 0.
        newSeq.setGenomeColor( (colorGauge[ (cmpPoolSize - 1) % colorGauge.length ]) );
        //now we add the correct comparison Genome to the "Unload Sequence" menu
        createUnloadSeqMenu(newSeq);
        //now create the corresponding comparison Genome as a "Specify Master" menu item
        createSpecifyMenu(newSeq);
        /* If the pool is not empty, enable the "Unload Sequence(s)" and
         * "Specify New Master Sequence" sub-menus and the options that
         * apply to the current target shape.
         */
        if(!comparisonPool.isPoolEmpty())
        {
            unloadAll.setEnabled(true);
            unloadSeqs.setEnabled(true);
            specifyMasterSeq.setEnabled(true);

            // The pill shape enables the alignment items in place of the scaling items. All other
            // shapes get the scaling items instead.
            if( alg.getTarget(0).getShape() == LinearTarget.PILL )
            {
                this.alignSetEnabled(true);
                this.scaleToMasterSetEnabled(false);
            }
            else //other target shapes
            {
                this.alignSetEnabled(false);
                this.scaleToMasterSetEnabled(true);
            }//else

            this.linkSetEnabled(true);

            /*
             * Now disable the paralogy menu, if enabled.
             */
            paralogyMenuManager.getVizParalogy().setEnabled(false);
            paralogyMenuManager.paralogySetEnabled(false);
        }//if menus need to be set enabled

        return newSeq;
    }//addToComparisonPool()

    /* ************************************ Public Access Methods ********************************** */

    public void setXmlFileChooser(JFileChooser newXmlFileChooser)
    {
        xmlFileChooser = newXmlFileChooser;
    }//set FileChooser

    /**
     * Sets whether a comparison view is being viewed.
     * @param comp <code>true</code> if a comparison view is being viewed.
     *             <code>false</code> otherwise.
     */
    public void setComparison(boolean comp)
    {
        isComparison = comp;
    }//setComparison()

    /**
     * Gets comparison test
     * @return <code>true</code> if a comparison view is being viewed.
     *         <code>false</code> otherwise.
     */
    public boolean getComparison()
    {
        return isComparison;
    }//getComparison()

    public JMenuItem getMinDistAlign()
    {
        return minDistAlign;
    }
    
    public JMenuItem getBasePosAlign()
    {
        return basePosAlign;
    }
    
    public void setURLLoader(BluejayURLLoader urlLoader)
    {
        this.urlLoader = urlLoader;
    }

    public void setXbelBMGUI(XbelBookmarksGUI xbelBM)
    {
        this.xbelBM = xbelBM;
    }//setXbelBMGUI

    public XbelBookmarksGUI getXbelBMGUI()
    {
        return this.xbelBM;
    }//getXbelBMGUI

    public void setDList(BluejayDObjectList aDList)
    {
        dlist = aDList; //set local DList
        dlist.setCompMenuMan(this);
    }//setDlist()

    public BluejayDObjectList getDList()
    {
        return dlist;
    }

    public void setParser(BluejayParser aParser)
    {
        bjParser = aParser;
    }//setParser()

    public BluejayParser getParser()
    {
        return bjParser;
    }//getParser()

    /**
     * Sets the instance of the AbstractLinearGraphics for this menu manager.
     * @param newGraphics
     */
    public void setGraphics(AbstractLinearGraphics newGraphics)
    {
        this.alg = newGraphics;
    }//setGraphics()

    /**
     * Gets the current instance of the AbstractLinearGraphics for this menu manager.
     * @return the AbstractLinearGraphics instance
     */
    public AbstractLinearGraphics getGraphics()
    {
        return this.alg;
    }//getGraphics()

    public void setMasterURL(URL master)
    {
        masterURL = master;
    }

    public URL getMasterURL()
    {
        return masterURL;
    }

    public void setComparisonPool(ComparisonPool newPool)
    {
        comparisonPool = newPool;
    }

    public ComparisonPool getComparisonPool()
    {
        return comparisonPool;
    }

    public void setMaskPainter(MaskPainter mp)
    {
        maskPainter = mp;
    }

    public MaskPainter getMaskPainter()
    {
        // The mask painter is fetched lazily from the first contig node at "/1/1/1".
        // clearGenomePool sets it to null so it is fetched fresh afterward.
        if(this.maskPainter == null)
        {
            DTDElementInstance dei = dlist.getDTDElementInstance("/1/1/1"); //get the first contig node
            this.setMaskPainter(((AGAVEContigPainter)dei.getPainter()).getMaskPainter());
        }//if null

        return this.maskPainter;
    }//getMaskPainter()

    /**
     * Gets the targetNum held by the comparisonPool, taking it from the
     * mask painter's root node if it is not set yet.
     * @return the target number
     */
    public int getTargetNum()
    {
        // -1 marks an unset target number. clearGenomePool sets that value.
        if(comparisonPool.getTargetNum() == -1)
        {
            comparisonPool.setTargetNum(this.getMaskPainter().getRootNode().getTarget());
        }//if

        return comparisonPool.getTargetNum();

    }//getTargetNum()

    /**
     * Updates the Unload and Specify Master menus again if more than one
     * genome exists in comparison pool.  Otherwise both menus and the
     * comparison options are disabled.
     */
    public void updateMenu()
    {
        //remove all menu items under "Unload Sequence"
        unloadSeqs.removeAll();
        // unloadAll is re-added after removeAll so that "All" always remains the first entry.
        unloadSeqs.add(unloadAll);
        //remove all menu items under "Specify New Master Sequence"
        specifyMasterSeq.removeAll();

        int cmpPoolSize = comparisonPool.getPoolSize();
        // A pool holding only the master has no slaves to list, so the comparison options are
        // disabled.
        if(cmpPoolSize <= 1)
        {
            unloadSeqs.setEnabled(false);
            specifyMasterSeq.setEnabled(false);

            this.alignSetEnabled(false);
            this.scaleToMasterSetEnabled(false);
            this.linkSetEnabled(false);

            // The master is alone again, so the paralogy menu comes back as in
            // disableUnloadAndSpecifyMenus.
            paralogyMenuManager.getVizParalogy().setEnabled(true);
            paralogyMenuManager.paralogySetEnabled(paralogyMenuManager.getVizParalogy().isSelected());
        }//if pool size less than two
        else
        {
            Vector seqsFromPool = comparisonPool.getSeqsFromPool();
            //first index stores master, so start with index 1
            for(int i = 1; i < cmpPoolSize; i++)
            {
                Genome newSeq = (Genome)seqsFromPool.elementAt(i);
                createUnloadSeqMenu(newSeq);
                createSpecifyMenu(newSeq);
            }//for
        }//if pool size more than one
        
    }//updateMenu()
    
    public void enableAddMenu()
    {
        //enable the add "From File" menu
        addSeq.setEnabled(true);
        addFromFile.setEnabled(true);
        addFromBM.setEnabled(true);

        /*
         * We do the same for the "Show Paralogy" menu option also
         */
        paralogyMenuManager.getVizParalogy().setEnabled(true);
    }

    public void disableUnloadAndSpecifyMenus()
    {
        //remove all menu items under "Unload Sequence"
        unloadSeqs.removeAll();
        unloadSeqs.add(unloadAll);
        //remove all menu items under "Specify New Master Sequence"
        specifyMasterSeq.removeAll();

        //disable both menus from being selected
        unloadSeqs.setEnabled(false);
        specifyMasterSeq.setEnabled(false);

        // This mirrors addToComparisonPool. The pill shape disables only the alignment items, and other
        // shapes disable only the scaling items.
        if( alg.getTarget(0).getShape() == LinearTarget.PILL )
            this.alignSetEnabled(false);
        else //other target shapes
            this.scaleToMasterSetEnabled(false);

        this.linkSetEnabled(false);

        /*
         * Finally enable the paralogy menu options again; the panes and colour
         * options only while paralogy is visualized, as the Paralogy menu does.
         */
        paralogyMenuManager.getVizParalogy().setEnabled(true);
        paralogyMenuManager.paralogySetEnabled(paralogyMenuManager.getVizParalogy().isSelected());
    }//disableUnloadAndSpecifyMenus()

    public void adjustToShapeChange(boolean pillTarget)
    {
        /* First reset the scaleToMaster state */
        scaleToMaster.setSelected(true);
        isScaling = true;

        /* Next determine which menu options are now applicable. */
        if(pillTarget)
        {
            this.alignSetEnabled(true);
            this.scaleToMasterSetEnabled(false);
        }//if is pill target
        else
        {
            this.alignSetEnabled(false);
            this.scaleToMasterSetEnabled(true);
        }//else other target
    }//adjustToShapeChange()
    
    /*
     * Private methods
     */

    /**
     * This method sets enabled ALL alignment menu options included in the
     * Comparison menu (e.g. MinDist and Base-PosAlign).
     * @param newAlignSetEnabled
     */
    private void alignSetEnabled(boolean newAlignSetEnabled)
    {
        minDistAlign.setEnabled(newAlignSetEnabled);
        basePosAlign.setEnabled(newAlignSetEnabled);
        changeAngleRes.setEnabled(newAlignSetEnabled);
    }//alignSetEnabled()

    private void scaleToMasterSetEnabled(boolean newScaleToMasterSetEnabled)
    {
        scaleToMaster.setEnabled(newScaleToMasterSetEnabled);
        notScaleToMaster.setEnabled(newScaleToMasterSetEnabled);
    }//scaleToMasterSetEnabled()

    private void linkSetEnabled(boolean newLinkSetEnabled)
    {
        linkOut.setEnabled(newLinkSetEnabled);
        linkIn.setEnabled(newLinkSetEnabled);
        linkBoth.setEnabled(newLinkSetEnabled);

        linkAll.setEnabled(newLinkSetEnabled);
        linkSame.setEnabled(newLinkSetEnabled);
        linkClose.setEnabled(newLinkSetEnabled);

        changeMaxLinkDist.setEnabled(newLinkSetEnabled);
    }//linkSetEnabled()

    /**
     * Incorporates the ParalogyMenuManager into the ComparisonMenuManager.
     * This is necessary because comparison mode must inform paralogy mode
     * so it can enable/disable paralog stuff.
     * @param aParalogyMen
     */
    public void setParalogyMenuManager(ParalogyMenuManager aParalogyMen)
    {
        paralogyMenuManager = aParalogyMen;
    }//setParalogyMenuManager()

    /**
     * This method allows direct access to the paralogy menu manager held
     * by this comparison menu manager.  This is provided so that other classes
     * could choose to turn off any GUI-related elements related to paralogy
     * mode.
     */
    public ParalogyMenuManager getParalogyMenuManager()
    {
        return paralogyMenuManager;
    }//getParalogyMenuManager()
        
}//ComparisonMenuManager class
