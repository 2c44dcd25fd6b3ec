/*
 * Builds a demo diagram that shows every node shape at three sizes. Five fixed nodes joined by
 * three edges form a small cluster beside a main node. Then, for each size from 1 to 3, a group
 * node hangs off main node 5, and one node for each Shape value except image hangs off that group
 * node. The size is passed to the group node's mass and to each of its edges.
 */
package org.melvaria.vis;

import com.vaadin.server.Page;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import dataq.ui.vaadin.TitleBox;
import dataq.ui.vaadin.View;


import org.vaadin.visjs.networkDiagram.Edge;
import org.vaadin.visjs.networkDiagram.NetworkDiagram;
import org.vaadin.visjs.networkDiagram.Node;
import org.vaadin.visjs.networkDiagram.options.Options;
import org.vaadin.visjs.networkDiagram.util.Color;
import org.vaadin.visjs.networkDiagram.util.Shape;

public class ShapesView implements View {

  private TitleBox box;

  @Override
  public Component createComponent() {
    {
      box = new TitleBox("Vis Demo: Shapes");
      box.setSizeFull();
    }

    final Options options = new Options();
    final NetworkDiagram networkDiagram = new NetworkDiagram(options);
    NetworkDiagramHelper.resize(networkDiagram);
    Page.getCurrent().addBrowserWindowResizeListener(e -> {
      networkDiagram.setSize((e.getWidth() - 180) + "px", (e.getHeight() - 100) + "px");
    });

    final VerticalLayout layout = new VerticalLayout();
    layout.setSizeFull();
    layout.addComponent(networkDiagram);
    box.setContent(layout);

    Node node1 = new Node(1, "circle", Shape.circle, "group_x");
    Node node2 = new Node(2, "ellipse", Shape.ellipse, "group_x");
    Node node3 = new Node(3, "database", Shape.database, "group_x");
    Node node4 = new Node(4, "box", Shape.box, "group_x");
    // Node 5 is the main node that the size groups attach to through mainId below.
    Node node5 = new Node(5, "shapes\nand\nsizes", Shape.box, "group_main");

    Edge edge1 = new Edge(3, 1);
    Edge edge2 = new Edge(1, 4);
    Edge edge3 = new Edge(1, 2);

    networkDiagram.addNode(node1,
        node2,
        node3,
        node4,
        node5
    );

    networkDiagram.addEdge(edge1,
        edge2,
        edge3
    );

    // Ids continue after the five fixed nodes; id is shared by both loops so every node gets a
    // distinct id, and groupId keeps the group node's id so its shape nodes link back to it.
    int id = 6;
    int mainId = 5;
    for (int size = 1; size < 4; size++) {
      int groupId = id;
      Node node = new Node(id, "size " + size, Shape.box, "group" + size);
      node.setMass(size);
      networkDiagram.addNode(node);
      networkDiagram.addEdge(new Edge(mainId, id, new Color("gray"), size));

      id++;

      for (Shape shape : Shape.values()) {
        if (shape == Shape.image) {
          continue;
        }
        node = new Node(id, shape.toString(), shape, "group" + size);
        networkDiagram.addNode(node);
        networkDiagram.addEdge(new Edge(groupId, id, new Color("red"), size));
        id++;
      }
    }

    return box;
  }

  public TitleBox getBox() {
    return box;
  }

  public ShapesView setBox(TitleBox box) {
    this.box = box;
    return this;
  }
}
