/*
 * An empty class with no fields or methods, so it adds no behaviour.
 */
package zyan.asset.ui.image;

public class ImageBase {
}
