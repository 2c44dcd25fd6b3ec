// Stand-in for the vis.js add-on's org.vaadin.visjs.networkDiagram.util.Color: keeps the colour name.
package org.vaadin.visjs.networkDiagram.util;

public class Color {
    private final String color;

    public Color(String color) { this.color = color; }
}
