// Stand-in for the vis.js network add-on (org.vaadin.visjs.networkDiagram), served only from the Vaadin Directory: nodes and edges are shown as a plain list.
package org.vaadin.visjs.networkDiagram;

import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.vaadin.visjs.networkDiagram.options.Options;

public class NetworkDiagram extends Label {
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();

    /**
     * Options are ignored, unlike the vis.js add-on, which applies them to the drawn network.
     */
    public NetworkDiagram(Options options) {
        super("", ContentMode.PREFORMATTED);
    }

    public void setSize(String width, String height) {
        setWidth(width);
        setHeight(height);
    }

    public void addNodes(List<Node> n) { nodes.addAll(n); draw(); }
    public void addEdges(List<Edge> e) { edges.addAll(e); draw(); }
    public void addNode(Node... n) { addNodes(Arrays.asList(n)); }
    public void addEdge(Edge... e) { addEdges(Arrays.asList(e)); }

    private void draw() {
        setValue(Stream.concat(nodes.stream(), edges.stream()).map(Object::toString).collect(Collectors.joining("\n")));
    }
}
