/*
 * Shows one host's network connections as a vis.js network diagram, driven by three toolbar
 * combos. Choosing a host queries its snapshot times, choosing a time clears the port filter and
 * redraws, and choosing a port redraws with only that local port's connections. Each redraw
 * queries the snapshot for the selected host and time, groups the first returned entity's
 * connections into a map, and turns it into a host node, one node per map key and one node per
 * distinct foreign IP. The three combos are fields shared between the listeners, so they must
 * exist before queryNetState wires them up.
 */
package org.melvaria.vis;

import com.vaadin.server.Page;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;

import dataq.ui.vaadin.TitleBox;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.melvaria.netstat.NetStateConnection;
import org.melvaria.netstat.NetStateEntity;
import org.melvaria.operation.MelvaRiaOperationEnum;
import org.vaadin.visjs.networkDiagram.Edge;
import org.vaadin.visjs.networkDiagram.NetworkDiagram;
import org.vaadin.visjs.networkDiagram.Node;
import org.vaadin.visjs.networkDiagram.options.Options;
import org.vaadin.visjs.networkDiagram.util.Color;
import org.vaadin.visjs.networkDiagram.util.Shape;

public class NetStateView implements View {
  private TitleBox box;
  private ComboBox<String> hostCombo;
  private ComboBox<DateTime> timeCombo;
  private ComboBox<Integer> portCombo;
  private List<NetStateEntity> entity;

  public Component createComponent() {
    {
      box = new TitleBox("服务器网络连接拓扑", false);
      box.setSizeFull();
    }

    // The combos are built before queryNetState runs because its listeners and the initial host
    // query read all three fields.
    timeCombo = createTimeCombo();
    hostCombo = createHostCombo();
    portCombo = createPortCombo();

    box.addToolbarItems(hostCombo, timeCombo, portCombo);
    queryNetState();

    return box;
  }

  private NetStateView queryNetState() {

    hostCombo.addSelectionListener(e -> {
      MelvaRiaOperationEnum.NetStatDateTimeQuery
          .createOperation()
          .setParam("host", hostCombo.getValue())
          .execute()
          .ifOK(timeCombo::setItems)
          .ifSuccess(f -> {
            final List<DateTime> list = f.asList();
            timeCombo.setItems(list);
            // The first returned time is selected, which fires the time listener below and draws
            // the diagram for that snapshot.
            timeCombo.setSelectedItem(list.get(0));
            timeCombo.setPageLength(list.size());
          })
          .ifException(ex -> DialogBox.fromException(ex).open());
    });

    timeCombo.addSelectionListener(e -> {
      // Clearing the port first makes getNetStateConnectionMaps rebuild the port list for the new
      // snapshot and return the unfiltered map.
      portCombo.setValue(null);
      box.setContent(createVis());
    });

    portCombo.addSelectionListener(e -> {
      box.setContent(createVis());
    });

    // Runs after the three listeners are registered, so selecting the first host here fires the
    // host listener and starts the chain that fills the times and draws the first diagram; with no
    // hosts nothing is selected and nothing is drawn.
    MelvaRiaOperationEnum.NetStatHostQuery
        .createOperation()
        .execute()
        .ifSuccess(f -> {
          final List<String> list = f.asList();
          hostCombo.setItems(list);
          if (!list.isEmpty()) hostCombo.setSelectedItem(list.get(0));
          hostCombo.setPageLength(list.size());
        })
        .ifException(e -> DialogBox.fromException(e).open());

    return this;
  }

  private ComboBox<DateTime> createTimeCombo() {
    final ComboBox<DateTime> timeCombo = new ComboBox<>();
    timeCombo.addStyleName("tiny");
    timeCombo.setPlaceholder("选择时间...");
    timeCombo.setEmptySelectionAllowed(false);
    return timeCombo;
  }

  private ComboBox<String> createHostCombo() {
    final ComboBox<String> hostCombo = new ComboBox<>();
    hostCombo.addStyleName("tiny");
    hostCombo.setPlaceholder("选择主机...");
    hostCombo.setEmptySelectionAllowed(false);
    return hostCombo;
  }

  private ComboBox<Integer> createPortCombo() {
    final ComboBox<Integer> portCombo = new ComboBox<>();
    portCombo.addStyleName("tiny");
    portCombo.setPlaceholder("端口");
    portCombo.setWidth(100.0f, Sizeable.Unit.PIXELS);
    portCombo.setEmptySelectionAllowed(true);
    portCombo.setEmptySelectionCaption("全部");
    return portCombo;
  }

  /**
   * Queries the snapshot for the selected host and time and returns its connections grouped by
   * key, or shows a dialog and returns null when nothing came back. Only the first returned entity
   * is used. The time is sent in whole seconds, so 5,500 ms becomes "5".
   */
  private Map<String, List<NetStateConnection>> getNetStateConnectionMaps() {
    final AtomicReference<List<NetStateEntity>> entities = new AtomicReference<>();

    MelvaRiaOperationEnum.NetStatQuery
        .createOperation()
        .setParam("host", hostCombo.getValue())
        .setParam("time", String.valueOf(timeCombo.getValue().milliSeconds() / 1000L))
        .execute()
        .ifOK(entities::set)
        .ifException(e -> DialogBox.fromException(e).open());

    if (entities.get() == null || entities.get().isEmpty()) {
      DialogBox.fromException("没有查询到任何数据").open();
      return null;
    }

    // Port items are refreshed only while no port is chosen, so picking a port keeps the list from
    // the unfiltered snapshot. For local ports 443, 22, 80, 22 the items become 22, 80, 443 and
    // the page length 4, leaving one row for the empty-selection caption.
    if (portCombo.getValue() == null) {
      final List<Integer> ports = entities.get().get(0).getNetStateConnections()
          .stream()
          .mapToInt(NetStateConnection::getLocalPort)
          .distinct()
          .sorted()
          .collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
      portCombo.setItems(ports);
      portCombo.setPageLength(ports.size() + 1);
    }

    if (portCombo.getValue() != null) {
      return entities.get().get(0).createMap(portCombo.getValue());
    }
    return entities.get().get(0).createMap();
  }

  /**
   * Builds a fresh diagram sized to the window and fills it from the connection map; when the
   * query found nothing it returns null, and that null is what the listeners pass to
   * box.setContent.
   */
  private NetworkDiagram createVis() {

    final Options options = new Options();
    final NetworkDiagram networkDiagram = new NetworkDiagram(options);
    NetworkDiagramHelper.resize(networkDiagram);
    Page.getCurrent().addBrowserWindowResizeListener(e -> {
      networkDiagram.setSize((e.getWidth() - 180) + "px", (e.getHeight() - 100) + "px");
    });

    final List<Node> nodes = new ArrayList<>();
    final List<Edge> edges = new ArrayList<>();

    // One counter hands out every node id, so ids stay unique across the host, group and IP nodes.
    final AtomicInteger i = new AtomicInteger(0);

    final Map<String, List<NetStateConnection>> map = getNetStateConnectionMaps();
    if (map == null) {
      return null;
    }
    // The host node always takes id 1, and each group node links to it with a red edge.
    final int h = i.incrementAndGet();
    nodes.add(new Node(h, "\n" + hostCombo.getValue() + "\n\n", Shape.box, "host"));

    map.keySet().forEach(k -> {
      final int root = i.incrementAndGet();
      nodes.add(new Node(root, k, Shape.box, "root"));
      edges.add(new Edge(i.get(), h, new Color("red")));

      // Duplicates are kept here so each distinct IP can be labelled with its connection count:
      // for a, a, b the labels are "a *2" and "b *1".
      List<String> foreignIp = map.get(k).stream().map(NetStateConnection::getForeignIp).collect(Collectors.toList());
      foreignIp.stream().distinct()
          .forEach(ip -> {
            // this node is never added; it only advances the id counter
            new Node(i.incrementAndGet(), ip + " *" + foreignIp.stream().filter(p -> p.equals(ip)).count(), Shape.ellipse, "root" + root);
            // Each IP node joins group "root_" plus its group node's id, for example "root_2", and
            // links to that group node; because the counter also moved for the node above, the
            // kept IP nodes under group 2 get ids 4, 6 and so on.
            nodes.add(new Node(i.incrementAndGet(), ip + " *" + foreignIp.stream().filter(p -> p.equals(ip)).count(), Shape.ellipse, "root_" + root));
            edges.add(new Edge(i.get(), root));
          });
    });
    networkDiagram.addNodes(nodes);
    networkDiagram.addEdges(edges);
    return networkDiagram;
  }
}
