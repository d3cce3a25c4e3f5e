package ca.cyrovio.bluejay.gui;

import ca.cyrovio.bluejay.client.impl.BluejayDTDElementInstance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Waypoints: the genes the user asked to mark, and a table of the waypoints placed on the view,
 * whose names can be edited.
 */
public class WaypointsTab extends JPanel {
	private static final int NAME = 0, GENE = 1, POSITION = 2;

	private BluejayDObjectList dlist;
	private Vector waypointElementIds = new Vector();
	private Hashtable specs = new Hashtable();		// element id -> Spec
	private int nextWaypointID = 1;
	private boolean allSelected;
	private Image flag;
	private DefaultTableModel model;
	private JTable table;

	// What the user asked for: a name on a gene, and where the gene lies.
	private static class Spec {
		String name;
		int position, start, end, waypointID;
		double lenRatio;
	}

	public WaypointsTab(BluejayDObjectList dlist) {
		super(new BorderLayout());
		this.dlist = dlist;
		model = new DefaultTableModel(new Object[] { "Name", "Gene", "Position" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return column == NAME;
			}
		};
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE)
					WaypointsTab.this.dlist.repaint(false);
			}
		});
		table = new JTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JButton remove = new JButton("Remove Selected");
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedWaypoints(true);
			}
		});
		add(remove, BorderLayout.SOUTH);

		flag = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics g = flag.getGraphics();
		g.setColor(Color.black);
		g.fillRect(2, 0, 2, 16);
		g.setColor(Color.red);
		g.fillRect(4, 1, 11, 8);
	}

	/**
	 * Records a waypoint named name on the gene, keyed by its element_id.
	 */
	public void specifyWaypoint(String name, BluejayDTDElementInstance gene) {
		int[] range = gene.getPainter().getOrigFeatureRange(gene);
		Spec spec = new Spec();
		spec.name = name;
		spec.start = Math.min(range[0], range[1]);
		spec.end = Math.max(range[0], range[1]);
		spec.position = spec.start;
		spec.lenRatio = gene.getLenRatio();
		spec.waypointID = nextWaypointID++;
		String id = gene.getWaypointElementID();
		if (!waypointElementIds.contains(id))
			waypointElementIds.add(id);
		specs.put(id, spec);
		int row = getRow(id);
		if (row >= 0)
			model.setValueAt(name, row, NAME);
	}

	private Spec getSpec(String id) {
		return (Spec) specs.get(id);
	}

	// The table row of a placed waypoint, -1 if it is not placed.
	private int getRow(String id) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (id.equals(model.getValueAt(i, GENE)))
				return i;
		}
		return -1;
	}

	public int getNumWaypoints() {
		return specs.size();
	}

	public Vector getWaypointElementIds() {
		return waypointElementIds;
	}

	/**
	 * Whether the waypoint has been placed in the table.
	 */
	public boolean existsWaypoint(String id) {
		return getRow(id) >= 0;
	}

	public String getWaypointNameFromVector(String id) {
		return getSpec(id).name;
	}

	/**
	 * The name in the table, as the user may have edited it.
	 */
	public String getWaypointNameFromWaypoint(String id) {
		return (String) model.getValueAt(getRow(id), NAME);
	}

	public int getPosition(String id) {
		return getSpec(id).position;
	}

	public int getStartPosition(String id) {
		return getSpec(id).start;
	}

	public int getEndPosition(String id) {
		return getSpec(id).end;
	}

	public int getWaypointID(String id) {
		return getSpec(id).waypointID;
	}

	public double getLenRatio(String id) {
		return getSpec(id).lenRatio;
	}

	public Image getImage(String id) {
		return flag;
	}

	/**
	 * Places a waypoint: adds its row to the table.
	 */
	public void addWaypoint(String name, String toolTip, String xp, int target, int masterStart, int masterEnd,
							int position, int slave, double lengthRatio, String elementId, int waypointId) {
		model.addRow(new Object[] { name, elementId, new Integer(position) });
	}

	/**
	 * Selects every waypoint, or none.
	 */
	public void selectAllWaypoints(boolean select) {
		allSelected = select;
		if (select)
			table.selectAll();
		else
			table.clearSelection();
	}

	/**
	 * Drops the selected waypoints, all of them after selectAllWaypoints(true), and repaints the
	 * document if asked.
	 */
	public void removeSelectedWaypoints(boolean repaint) {
		if (allSelected) {
			waypointElementIds.clear();
			specs.clear();
			model.setRowCount(0);
		}
		int[] rows = table.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--) {
			Object id = model.getValueAt(rows[i], GENE);
			waypointElementIds.remove(id);
			specs.remove(id);
			model.removeRow(rows[i]);
		}
		allSelected = false;
		if (repaint)
			dlist.repaint(true);
	}
}
