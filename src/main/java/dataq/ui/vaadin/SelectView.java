/*
 * A grid of check boxes with a fixed column count. GridLayout adds rows as needed, and each box
 * carries its item as component data.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.CheckBox;
import com.vaadin.ui.GridLayout;

public class SelectView<T> extends GridLayout {

    public SelectView(int columns) {
        super(columns, 1);
        setSpacing(true);
    }

    public CheckBox addItem(T item, String caption) {
        CheckBox box = new CheckBox(caption);
        box.setData(item);
        addComponent(box);
        return box;
    }
}
