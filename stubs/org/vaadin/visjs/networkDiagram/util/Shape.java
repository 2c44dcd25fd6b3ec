// Stand-in for the vis.js add-on's org.vaadin.visjs.networkDiagram.util.Shape: the vis.js node shapes.
package org.vaadin.visjs.networkDiagram.util;

public enum Shape { ellipse, circle, database, box, text, image, dot, star, triangle, triangleDown, square }
