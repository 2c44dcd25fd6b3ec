/*
 * Runs the web application: the servlet maps every path to this UI, which first shows a centered
 * sign-in screen. Once login is called back, a 180px menu beside a borderless panel replaces it.
 * Each menu button builds a fresh view through its supplier on every click, shows that view's
 * component in the panel and leaves itself as the only highlighted entry.
 */
package zyan;

import com.vaadin.annotations.Theme;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.SerializableSupplier;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;
import com.vaadin.ui.themes.ValoTheme;

import dataq.ui.vaadin.View;
import dataq.ui.vaadin.login.DefaultLoginView;

import javax.servlet.annotation.WebServlet;

import org.melvaria.ui.TestView;
import org.melvaria.vis.NetStateView;
import org.melvaria.vis.ShapesView;

import zyan.asset.ui.AppInfoAdminView;
import zyan.asset.ui.AppInfoQueryView;
import zyan.asset.ui.AssetAdminView;
import zyan.asset.ui.AssetOutlineView;
import zyan.asset.ui.AssetQueryView;
import zyan.asset.ui.VaadinIconsButtonView;

/** The web start: sign-in first, then a menu on the left opening each view on the right. */
@Theme("valo")
public class AssetUI extends UI implements DefaultLoginView.LoginListener {

    /**
     * Maps all paths with async support; productionMode false keeps Vaadin in debug mode.
     */
    @WebServlet(urlPatterns = "/*", asyncSupported = true)
    @VaadinServletConfiguration(ui = AssetUI.class, productionMode = false)
    public static class Servlet extends VaadinServlet {
    }

    private final Panel content = new Panel();
    private final CssLayout menu = new CssLayout();

    @Override
    protected void init(VaadinRequest request) {
        getPage().setTitle("资产管理系统");
        AssetLoginUI login = new AssetLoginUI();
        login.setSizeFull();
        // Full size plus middle-center alignment of its first child puts the sign-in form in the
        // page's center.
        login.setComponentAlignment(login.getComponent(0), Alignment.MIDDLE_CENTER);
        setContent(login);
    }

    @Override
    public void login(String userName) {
        // The user name label sits at the top of the menu, above the buttons added after it.
        menu.addComponent(new Label(userName));
        menu.setWidth("180px");
        addItem("资产总览", AssetOutlineView::new);
        addItem("资产管理", AssetAdminView::new);
        addItem("资产查询", AssetQueryView::new);
        addItem("业务系统管理", AppInfoAdminView::new);
        addItem("业务系统查询", AppInfoQueryView::new);
        addItem("服务器网络连接拓扑", NetStateView::new);
        addItem("Vis 图形", ShapesView::new);
        addItem("演示区", TestView::new);
        addItem("图标库", VaadinIconsButtonView::new);
        content.setSizeFull();
        content.addStyleName(ValoTheme.PANEL_BORDERLESS);
        HorizontalLayout main = new HorizontalLayout(menu, content);
        main.setSizeFull();
        main.setMargin(true);
        // The panel takes all the width the menu leaves.
        main.setExpandRatio(content, 1);
        setContent(main);
    }

    private void addItem(String caption, SerializableSupplier<View> view) {
        Button item = new Button(caption, e -> {
            // The supplier runs on every click, so reopening an item builds a new view and drops
            // the old one's state.
            content.setContent(view.get().createComponent());
            // Clears the highlight from every menu child, the name label included, before marking
            // the clicked button.
            menu.forEach(c -> c.removeStyleName(ValoTheme.BUTTON_PRIMARY));
            e.getButton().addStyleName(ValoTheme.BUTTON_PRIMARY);
        });
        item.setWidth("100%");
        menu.addComponent(item);
    }
}
