// Stand-in for the vis.js add-on's org.vaadin.visjs.networkDiagram.Edge: shown as "from → to".
package org.vaadin.visjs.networkDiagram;

import org.vaadin.visjs.networkDiagram.util.Color;

/**
 * Colour and width are only stored here; vis.js draws the edge with them.
 */
public class Edge {
    private final int from, to;
    private final Color color;
    private final int width;

    public Edge(int from, int to) { this(from, to, null, 1); }
    public Edge(int from, int to, Color color) { this(from, to, color, 1); }
    public Edge(int from, int to, Color color, int width) { this.from = from; this.to = to; this.color = color; this.width = width; }

    @Override
    public String toString() { return from + " → " + to; }
}
