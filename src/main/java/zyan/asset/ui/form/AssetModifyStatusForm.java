/*
 * Builds a small window that shows an asset's current status and lets the user pick a new one from
 * its available statuses. createContent fills the view through readEntity and wires the buttons,
 * and save runs doAction, whose writeEntity copies the chosen status into the asset.
 */
package zyan.asset.ui.form;

import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.form.FormWindow;

import zyan.asset.Asset;
import zyan.asset.ui.config.ViewBase;

public class AssetModifyStatusForm extends FormWindow<Asset> {
    private XmlView xv = XmlView.fromResource(ViewBase.class, "asset_modify_status_view.xml");

    public AssetModifyStatusForm(Asset asset) {
        super(asset);
        setTitle("修改状态[" + asset.getAssetNo() + "]");
        setWidth("500");
        setHeight("250");
    }

    @Override
    public void readEntity() {
        xv.getIDObject("status", TextField.class).setValue(getEntity().getStatus());
        ComboBox<String> statusCombo = xv.getIDObject("new_status", ComboBox.class);
        statusCombo.setItems(getEntity().getAvailableStatus());
        // Preselects the first available status, so the asset must offer at least one or get(0)
        // throws.
        statusCombo.setSelectedItem(getEntity().getAvailableStatus().get(0));
        statusCombo.setPlaceholder("请选择状态...");
        statusCombo.setEmptySelectionAllowed(false);
        statusCombo.setTextInputAllowed(false);
    }

    @Override
    public boolean writeEntity() {
        ComboBox<String> statusCombo = xv.getIDObject("new_status", ComboBox.class);
        // A null selection leaves the status unchanged, yet the method still reports success.
        if (statusCombo.getValue() != null)
            getEntity().setStatus(statusCombo.getValue());
        return true;
    }

    @Override
    public Component createContent() {
        readEntity();
        xv.getIDObject("cancel", Button.class)
                .addClickListener((Button.ClickListener) e -> close());
        xv.getIDObject("save", Button.class)
                .addClickListener((Button.ClickListener) e -> doAction());
        return xv.createComponent();
    }
}
