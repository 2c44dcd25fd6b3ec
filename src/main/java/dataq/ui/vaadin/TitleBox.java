/*
 * Stacks a header row above one content slot. The header holds an optional H3 title, which expands
 * to push the right-aligned toolbar to the far edge. Without a title the header starts hidden and
 * appears once toolbar items are added. setContent swaps the single content component beneath the
 * header.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

/** A box with a title and a toolbar on top of its content. */
public class TitleBox extends VerticalLayout {
    private final HorizontalLayout header = new HorizontalLayout();
    private final HorizontalLayout toolbar = new HorizontalLayout();
    private Component content;

    public TitleBox(String title) {
        this(title, true);
    }

    public TitleBox(String title, boolean margin) {
        addStyleName("title-box");
        setMargin(margin);
        header.setWidth("100%");
        // With no title and an empty toolbar, the hidden header takes no room.
        header.setVisible(title != null);
        if (title != null) {
            Label label = new Label(title);
            label.addStyleName(ValoTheme.LABEL_H3);
            header.addComponent(label);
            header.setExpandRatio(label, 1);
        }
        header.addComponent(toolbar);
        header.setComponentAlignment(toolbar, Alignment.MIDDLE_RIGHT);
        addComponent(header);
    }

    public TitleBox addToolbarItems(Component... items) {
        toolbar.addComponents(items);
        // Toolbar items reveal a header that was hidden for lack of a title.
        header.setVisible(true);
        return this;
    }

    public TitleBox setContent(Component c) {
        // Only the previous content is removed, so the header stays first. Passing null just
        // empties the slot.
        if (content != null) removeComponent(content);
        content = c;
        if (c != null) {
            addComponent(c);
            // When the box has a defined height, the expand ratio gives the content what the
            // header leaves over.
            setExpandRatio(c, 1);
        }
        return this;
    }
}
