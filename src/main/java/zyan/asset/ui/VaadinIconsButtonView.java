/*
 * A view with one large link-styled button that opens an external icon gallery in a new browser
 * tab. Below it, a read-only, word-wrapped text area shows the Java code that builds such a button
 * as a usage sample.
 */
package zyan.asset.ui;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Layout;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.themes.ValoTheme;

import dataq.ui.vaadin.View;


public class VaadinIconsButtonView
        implements View{

    public Component createComponent(){
        Layout layout = new VerticalLayout();
        Button b = new Button(
                "点击进入图标库",
                VaadinIcons.PAPERPLANE_O);
        b.addClickListener(
                e -> UI.getCurrent().getPage().open("https://icons.example/icons", "_blank")
        );
        b.addStyleNames(
                ValoTheme.BUTTON_LINK,
                ValoTheme.BUTTON_HUGE
        );
        // Calling click() here fires the listener at once, so the gallery tab opens while the view
        // is being built, not only when the user clicks.
        b.click();
        TextArea code = new TextArea("示例代码");
        // The sample text repeats the button setup above it line for line, so the two should be
        // changed together.
        code.setValue(
                "\n" +
                "        Button b = new Button(\"点击进入图标库\", VaadinIcons.PAPERPLANE_O);\n" +
                "        b.addClickListener( e -> UI.getCurrent().getPage().open(\"https://icons.example/icons\", \"_blank\"));\n" +
                "        b.addStyleNames(ValoTheme.BUTTON_LINK, ValoTheme.BUTTON_HUGE);\n" +
                "        b.click();"
        );
        code.setReadOnly(true);
        code.setSizeFull();
        code.setWordWrap(true);
        layout.addComponents(b, code);
        return layout;
    }
}
