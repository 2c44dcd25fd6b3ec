/*
 * Builds a sign-in form whose button checks only that the trimmed user name is non-empty; the
 * password field is never read. On success the trimmed name goes to the current UI if it
 * implements LoginListener, and otherwise nothing happens. An empty name raises a warning
 * notification instead.
 */
package dataq.ui.vaadin.login;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.themes.ValoTheme;

import dataq.ui.vaadin.View;

/**
 * Stand-in sign-in: any non-empty user name is accepted (no password check).
 * A UI that implements {@link LoginListener} is told who signed in.
 */
public class DefaultLoginView implements View {

    /**
     * The UI itself implements this, because the form finds its listener through UI.getCurrent()
     * rather than through registration.
     */
    public interface LoginListener {
        void login(String userName);
    }

    @Override
    public Component createComponent() {
        TextField user = new TextField("用户名");
        PasswordField password = new PasswordField("密码");
        Button login = new Button("登录", VaadinIcons.SIGN_IN);
        login.addStyleName(ValoTheme.BUTTON_PRIMARY);
        login.addClickListener(e -> {
            if (user.getValue().trim().isEmpty()) {
                Notification.show("请输入用户名", Notification.Type.WARNING_MESSAGE);
            } else if (UI.getCurrent() instanceof LoginListener) {
                ((LoginListener) UI.getCurrent()).login(user.getValue().trim());
            }
        });
        FormLayout form = new FormLayout(user, password, login);
        form.setCaption("资产管理系统");
        // With an undefined size the form shrinks to its fields, so a parent can center it.
        form.setSizeUndefined();
        return form;
    }
}
