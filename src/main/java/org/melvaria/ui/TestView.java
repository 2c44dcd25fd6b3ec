/*
 * Builds a demo view: a titled box holding a vertical layout with a small dollar-icon text field
 * and a MyComponent whose value changes open a dialog.
 */
package org.melvaria.ui;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import dataq.ui.vaadin.TitleBox;
import dataq.ui.vaadin.View;
import dataq.ui.vaadin.dialog.DialogBox;

import org.melvaria.js.MyComponent;

public class TestView implements View {

    /**
     * Replaced by createComponent on each call, overriding any box given through setBox.
     */
    private TitleBox box;

    public Component createComponent() {
        box = new TitleBox("演示区");
        box.setContent(createContent());
        return box;
    }

    private Component createContent() {
        VerticalLayout layout = new VerticalLayout();

        TextField field = new TextField();
        field.addStyleNames("tiny", "align-right", "inline-icon");
        field.setIcon(VaadinIcons.DOLLAR);
        field.setPlaceholder("RMB");
        layout.addComponent(field);

        MyComponent my = new MyComponent().setValue("Demo Studio");
        // The listener reads my.getValue() when it fires, so the dialog shows the value at that
        // moment.
        layout.addComponent(my.addValueChangeListener(() -> {
            DialogBox.fromMessage(my.getValue()).open();
        }));

        Button b = new Button("123213");
        b.addStyleName("");

        return layout;
    }

    public TitleBox getBox() {
        return box;
    }

    public TestView setBox(TitleBox box) {
        this.box = box;
        return this;
    }
}
