/*
 * A plain Label that adds nothing, under a type of its own.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Label;

public class Spacer extends Label {
}
