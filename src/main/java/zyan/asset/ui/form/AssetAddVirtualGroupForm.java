/*
 * Form window that links an asset to a virtual group chosen from a combo box. readEntity queries
 * the virtual-group assets in the entity's province and city, fills the combo with them and
 * selects the first one. Each selection runs an attach query whose results fill the grid.
 * writeEntity writes the chosen group's asset number into the entity's "虚拟群组" properties.
 * createContent runs readEntity first, so emptyAttach is already set when it decides whether to
 * show the form or a message.
 */
package zyan.asset.ui.form;

import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import dataq.ui.vaadin.ExceptionView;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.ui.vaadin.form.FormWindow;

import java.util.List;

import zyan.asset.Asset;
import zyan.asset.MajorCategory;
import zyan.asset.operation.ZyanAssetEnum;
import zyan.asset.ui.AssetGrid;
import zyan.asset.ui.config.ViewBase;

public class AssetAddVirtualGroupForm extends FormWindow<Asset> {
	private XmlView xv = XmlView.fromResource(ViewBase.class, "virtual_group_attach.xml");
	private ComboBox<Asset> assetCombo;
	/**
	 * Set only by the group query's success callback and read in createContent.
	 */
	private Boolean emptyAttach = false;
	public AssetAddVirtualGroupForm(Asset t) {
		super(t);
		setTitle("设置虚拟群组"+getEntity().toShortString());
		setWidth("1000px");
		setHeight("640px");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readEntity() {

		assetCombo = (ComboBox<Asset>) xv.getIDObject("avg", ComboBox.class);
		AssetGrid grid = AssetGrid.createForDetail();
		xv.asFluent("grid-panel").setContent(grid);
		// The listener is registered before the items load, so selecting the first group below
		// already fills the grid. A failed attach query opens an error dialog.
		assetCombo.addValueChangeListener(f->{
			 ZyanAssetEnum.AssetAttachQuery.createOperation()
			                               .setParam("assetNo", assetCombo.getValue().getAssetNo())
			                               .execute()
			                               .ifSuccess(r-> grid.setItems(r.asList()))
			                               .ifException(e-> DialogBox.fromException(e).open());
		});

		// cityNames receives the entity's single city name. A failed query replaces the grid panel
		// with an exception view.
		ZyanAssetEnum.AssetQuery.createOperation()
		                        .setParam("major", MajorCategory.VIRTUAL_GROUP.getName())
		                        .setParam("provinceName", getEntity().getProvinceName())
		                        .setParam("cityNames", getEntity().getCityName())
		                        .execute()
		                        .ifSuccess(r-> {
		                        	  // With no groups, the flag is set and the combo stays
		                        	  // without items.
		                        	  if(r.asList().isEmpty()) { emptyAttach = Boolean.TRUE; return; }

		                        	  List<Asset> assets = r.asList();
		                        	  assetCombo.setItems(assets);
		                        	  assetCombo.setSelectedItem(assets.get(0));
		                        	 })
		                        .ifException(e -> xv.asFluent("grid-panel").setContent(new ExceptionView(e).createComponent()));

		// For example, asset number "A1" with description "core" is shown as "A1: core".
		assetCombo.setItemCaptionGenerator(item -> item.getAssetNo()+": " + item.getDesc());
		// No empty option is offered and typing is disabled, so only one of the queried groups can
		// be chosen.
		assetCombo.setEmptySelectionAllowed(Boolean.FALSE);
		assetCombo.setTextInputAllowed(Boolean.FALSE);

		xv.getIDObject("dec", TextField.class).setValue(getEntity().getDesc());

		xv.asFluent("dec").setValue(getEntity().getDesc()).setReadOnly(true).addStyleName("borderless");

	}

	@Override
	public boolean writeEntity() {
		// The name match ignores case, and every matching property receives the same group number.
		// If none match, the entity is unchanged but true is still returned.
		getEntity().getProps().stream()
		        .filter(p -> p.getName().equalsIgnoreCase("虚拟群组"))
		        .forEachOrdered(p-> p.setValue(assetCombo.getValue().getAssetNo()));

		return Boolean.TRUE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Component createContent() {
		readEntity();
		xv.asFluent("cancel").addClickListener(c-> close());
		xv.asFluent("save").addClickListener(c-> doAction());

		// When no group can be linked, a message view replaces the whole form, so no save button
		// is shown.
		if(emptyAttach) {
			ExceptionView exceptionView = new ExceptionView("当前没有可以关联的虚拟群组，请尝试添加等操作后再试。");
			return exceptionView.createComponent();
		}

 		return xv.createComponent();
	}
}
