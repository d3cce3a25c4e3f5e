package ca.cyrovio.bluejay.gui.painter;

import ca.cyrovio.bluejay.client.DTDElementInstance;
import ca.cyrovio.bluejay.client.TargetAppearance;
import ca.cyrovio.bluejay.gui.AbstractLinearGraphics;
import ca.cyrovio.bluejay.gui.MaskPainter;

/**
 * The painter of contigs: a contig is the target that its genes are drawn along, and it lays out
 * the gene lanes of the master and of every slave.
 */
public class AGAVEContigPainter extends BasicTargetPainter {
	private MaskPainter maskPainter;

	public AGAVEContigPainter(LaneManager laneManager) {
		super(laneManager);
	}

	public MaskPainter getMaskPainter() {
		return maskPainter;
	}

	/**
	 * Without a mask painter, makes one for this contig's target, registers it and sets the
	 * target's range; then masks the contig and its subtree.
	 */
	public void preProcess(AbstractLinearGraphics alg, MaskPainter mp, DTDElementInstance dei) {
		if (mp == null) {
			maskPainter = new MaskPainter(dei, getLaneManager());
			alg.getVisibilityManager().addMaskPainter(maskPainter);
			targetLength = Integer.parseInt(dei.getAttribute("length"));
			TargetAppearance appearance = (TargetAppearance) alg.getTargetAppearances().elementAt(dei.getTarget());
			appearance.setMinPosition(1);
			appearance.setMaxPosition(targetLength);
			mp = maskPainter;
		}
		super.preProcess(alg, mp, dei);
	}

	/**
	 * Requests the gene lanes of the master and of each slave for the current lane mode.
	 */
	public void updateLegendItem(AbstractLinearGraphics alg, DTDElementInstance dei) throws Exception {
		if (dei.getSlaveNum() == 0)
			targetLength = Integer.parseInt(dei.getAttribute("length"));
		int lod = alg.getLOD();
		LaneManager lanes = getLaneManager();
		requestLanes(lanes, this, lod, new String[] { "Positive no-frame lane", "Negative no-frame lane" });
		if (alg.isSingleFrameMode())
			requestLanes(lanes, this, lod, new String[] { "Single Frame lane" });
		else if (alg.isSixFrameMode())
			requestLanes(lanes, this, lod, new String[] {
				"Positive 1st frame lane", "Positive 2nd frame lane", "Positive 3rd frame lane",
				"Negative 1st frame lane", "Negative 2nd frame lane", "Negative 3rd frame lane" });

		int slaves = Math.min(getAllocateSlaveLane(),
							  alg.getVisibilityManager().getDList().getComparisonPool().getPoolSize() - 1);
		for (int n = 1; n <= slaves; n++) {
			requestLanes(lanes, this, lod, new String[] { "slave_positive_noframe" + n, "slave_negative_noframe" + n });
			if (alg.isSingleFrameMode())
				requestLanes(lanes, this, lod, new String[] { "slave_single_frame" + n });
			else if (alg.isSixFrameMode())
				requestLanes(lanes, this, lod, new String[] {
					"slave_positive_oneframe" + n, "slave_positive_twoframe" + n, "slave_positive_threeframe" + n,
					"slave_negative_oneframe" + n, "slave_negative_twoframe" + n, "slave_negative_threeframe" + n });
		}
	}
}
