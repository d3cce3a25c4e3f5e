package ca.cyrovio.bluejay.client.impl;

/**
 * Coordinates browser events; LoadCurrentInvestigation only keeps one.
 */
public class BluejayEventCoordinator {
}
