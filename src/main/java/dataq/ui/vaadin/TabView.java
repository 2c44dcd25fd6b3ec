package dataq.ui.vaadin;

import com.vaadin.ui.Component;
import com.vaadin.ui.TabSheet;

/** Tabs, each a TitleBox without title, so a tab can carry toolbar items. */
public class TabView implements View {
    private final TabSheet sheet = new TabSheet();

    public TitleBox addTab(Component c, String caption) {
        TitleBox tab = new TitleBox(null, false);
        tab.setContent(c);
        sheet.addTab(tab, caption);
        return tab;
    }

    @Override
    public Component createComponent() {
        return sheet;
    }
}
