/*
 * Empty class that the form windows pass as the anchor class when loading their XML view
 * resources.
 */
package zyan.asset.ui.config;

public class ViewBase {
}
