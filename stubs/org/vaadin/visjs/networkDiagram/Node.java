// Stand-in for the vis.js add-on's org.vaadin.visjs.networkDiagram.Node: shown as "id label [shape, group]".
package org.vaadin.visjs.networkDiagram;

import org.vaadin.visjs.networkDiagram.util.Shape;

/**
 * setMass only stores the value here; in vis.js a node's mass feeds the physics layout.
 */
public class Node {
    private final int id;
    private final String label;
    private final Shape shape;
    private final String group;
    private int mass = 1;

    public Node(int id, String label, Shape shape, String group) {
        this.id = id; this.label = label; this.shape = shape; this.group = group;
    }

    public void setMass(int mass) { this.mass = mass; }

    @Override
    public String toString() { return id + " " + label.replace('\n', ' ').trim() + " [" + shape + ", " + group + "]"; }
}
