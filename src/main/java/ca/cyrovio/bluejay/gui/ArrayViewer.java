package ca.cyrovio.bluejay.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Expression data shown on genes: a table with one row per gene primary id and one column per
 * experiment, shown one experiment at a time, played through, or as the difference of the first
 * two.
 */
public class ArrayViewer {
	public static final int SINGLE = 0, PLAYER = 1, COMPARISON = 2;

	private BluejayDObjectList dlist;
	private Hashtable gbToLocMap;		// primary id -> Integer row
	private double[][] values;
	private int mode = SINGLE;
	private int currentColumn;
	private Timer player;

	public ArrayViewer(BluejayDObjectList dlist) {
		this.dlist = dlist;
		player = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Play may be chosen before any data is loaded
				if (values == null)
					return;
				currentColumn = (currentColumn + 1) % values[0].length;
				ArrayViewer.this.dlist.repaint(false);
			}
		});
	}

	/**
	 * Reads a tab-separated table: a header "id" then one column per experiment, then a row per
	 * gene; an empty value is missing. A file that is not such a table changes nothing.
	 */
	public void load(URL url) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		Hashtable map = new Hashtable();
		Vector rows = new Vector();
		try {
			String header = in.readLine();
			if (header == null || !header.startsWith("id\t"))
				throw new Exception(url + " has no header \"id\" and experiments");
			int experiments = header.split("\t").length - 1;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() == 0)
					continue;
				String[] fields = line.split("\t", -1);
				double[] row = new double[experiments];
				for (int i = 0; i < experiments; i++) {
					String field = i + 1 < fields.length ? fields[i + 1].trim() : "";
					row[i] = field.length() == 0 ? Double.NaN : Double.parseDouble(field);
				}
				map.put(fields[0], new Integer(rows.size()));
				rows.add(row);
			}
		} catch (NumberFormatException e) {
			throw new Exception(url + " holds a value that is not a number: " + e.getMessage());
		} finally {
			in.close();
		}
		if (rows.isEmpty())
			throw new Exception(url + " holds no genes");
		values = (double[][]) rows.toArray(new double[rows.size()][]);
		gbToLocMap = map;
		currentColumn = 0;
	}

	/**
	 * Primary id to row; null until data is loaded.
	 */
	public Hashtable getGBToLocMap() {
		return gbToLocMap;
	}

	public boolean isDataLoaded() {
		return gbToLocMap != null;
	}

	public boolean isPlayerSelected() {
		return mode == PLAYER;
	}

	public boolean isComparisonSelected() {
		return mode == COMPARISON;
	}

	/**
	 * SINGLE, PLAYER or COMPARISON; the player steps an experiment each second.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		currentColumn = 0;
		if (mode == PLAYER)
			player.start();
		else
			player.stop();
	}

	/**
	 * The value of a row in an experiment, NaN when missing.
	 */
	public double getValue(int row, int column) {
		return column < values[row].length ? values[row][column] : Double.NaN;
	}

	public int getCurrentColumn() {
		return currentColumn;
	}
}
