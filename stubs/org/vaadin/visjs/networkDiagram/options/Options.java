// Stand-in for the vis.js add-on's org.vaadin.visjs.networkDiagram.options.Options: no options are used.
package org.vaadin.visjs.networkDiagram.options;

public class Options { }
