/*
 * Sizes a network diagram to the browser window minus a fixed margin and keeps it that size when
 * the window is resized.
 */
package org.melvaria.vis;

import com.vaadin.server.Page;


import org.vaadin.visjs.networkDiagram.NetworkDiagram;

public class NetworkDiagramHelper {

  public static NetworkDiagramHelper create() {
    return new NetworkDiagramHelper();
  }

  /**
   * A 1280 by 800 window gives 1100px by 700px, and the listener recomputes the size from the
   * page's current dimensions.
   */
  public static void resize(NetworkDiagram networkDiagram) {
    networkDiagram.setSize(
        (Page.getCurrent().getBrowserWindowWidth() - 180) + "px",
        (Page.getCurrent().getBrowserWindowHeight() - 100) + "px");

    Page.getCurrent()
        .addBrowserWindowResizeListener(e -> {
          networkDiagram.setSize(
              (Page.getCurrent().getBrowserWindowWidth() - 180) + "px",
              (Page.getCurrent().getBrowserWindowHeight() - 100) + "px");
        });
  }
}
