/*
 * Wraps the default login view's component in a vertical layout.
 */
package zyan;

import com.vaadin.ui.VerticalLayout;

import dataq.ui.vaadin.login.DefaultLoginView;

public class AssetLoginUI extends VerticalLayout {

  public AssetLoginUI() {
    addComponent(new DefaultLoginView().createComponent());
  }
}
