/*
 * Builds a grid-like layout: a vertical root holds rows, and addComponent always adds to the most
 * recently added row, so addRow must come first. middleRight and middleLeft realign the component
 * added last.
 */
package dataq.ui.vaadin;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

/** Rows of components; a row's height and a component's width are ratios. */
public class RowLayoutView implements View {
    private final VerticalLayout root = new VerticalLayout();
    private HorizontalLayout row;
    private Component last;

    public RowLayoutView() {
        // No margin or spacing, so rows sit edge to edge.
        root.setMargin(false);
        root.setSpacing(false);
    }

    public RowLayoutView addRow() {
        return addRow(1);
    }

    public RowLayoutView addRow(float ratio) {
        row = new HorizontalLayout();
        row.setSizeFull();
        root.addComponent(row);
        // Ratios are relative: rows added with ratios 1 and 2 get one third and two thirds of the
        // root's height.
        root.setExpandRatio(row, ratio);
        return this;
    }

    public RowLayoutView addComponent(Component c, float ratio, Alignment alignment) {
        row.addComponent(c);
        // Within a row, components with ratios 1 and 3 take 25% and 75% of the width.
        row.setExpandRatio(c, ratio);
        row.setComponentAlignment(c, alignment);
        // Remembered for middleRight and middleLeft.
        last = c;
        return this;
    }

    public RowLayoutView addComponent(Component c, float ratio) {
        return addComponent(c, ratio, Alignment.MIDDLE_LEFT);
    }

    public RowLayoutView addSpacer(float ratio) {
        // Adds a Spacer with the given ratio so that it takes that share of the row.
        return addComponent(new Spacer(), ratio);
    }

    public RowLayoutView middleRight() {
        row.setComponentAlignment(last, Alignment.MIDDLE_RIGHT);
        return this;
    }

    public RowLayoutView middleLeft() {
        row.setComponentAlignment(last, Alignment.MIDDLE_LEFT);
        return this;
    }

    public RowLayoutView setWidth(String width) {
        root.setWidth(width);
        return this;
    }

    public RowLayoutView setHeight(String height) {
        root.setHeight(height);
        return this;
    }

    public RowLayoutView addStyleName(String style) {
        root.addStyleName(style);
        return this;
    }

    @Override
    public Component createComponent() {
        return root;
    }
}
