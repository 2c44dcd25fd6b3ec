/*
 * Form window for creating a new Asset under an optional category, laid out from the
 * "asset_add_view.xml" view. createContent first calls readEntity to prefill the view, then wires
 * cancel to close() and save to doAction(). readEntity sets a read-only status, generates an asset
 * number from the category and locks the three category combos. writeEntity copies province, city,
 * number and status from the text fields into the entity, stores the category and returns true.
 * The inner StepOne and StepTwo classes are WizardStep pages that return the stored step contents.
 */
package zyan.asset.ui.form;

import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.Resource;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import dataq.core.data.schema.Record;
import dataq.core.xml.schema.Prop;
import dataq.ui.vaadin.RowLayoutView;
import dataq.ui.vaadin.XmlView;
import dataq.ui.vaadin.form.FormWindow;
import dataq.vaadin.wizards.WizardStep;

import java.util.List;

import zyan.asset.Asset;
import zyan.asset.AssetConfig;
import zyan.asset.IAssetCategory;
import zyan.asset.ui.config.ViewBase;

public class AssetAddForm extends FormWindow<Asset> {

	/**
	 * One view per form instance; every field is looked up in it by id.
	 */
	private XmlView xv = XmlView.fromResource(ViewBase.class, "asset_add_view.xml");
	private AssetConfig config = AssetConfig.getInstance();
	private Component stepOneContent;
	private Component stepTwoContent;
 	private StepOne stepOne;
 	private StepTwo stepTwo;
	private IAssetCategory assetCategory;
 	@SuppressWarnings("unused")
	private ComboBox<Record> provinceCombo;

 	@SuppressWarnings("unused")
	private ComboBox<Record> cityCombo;

	 
	public AssetAddForm() {
	  this(null);
	}
	public AssetAddForm(IAssetCategory assetCategory) {
		super(new Asset());
		// The category's full caption appears in the title only when a category was given.
		setTitle((assetCategory != null) ? "新建资产[" + assetCategory.getFullCaption() + "]" : "新建资产");
		setWidth("540");
		setHeight("360");
		this.assetCategory = assetCategory;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void readEntity() {

		xv.getIDObject("asset_status", TextField.class).setValue("新增");
		xv.getIDObject("asset_status", TextField.class).setReadOnly(Boolean.TRUE);
		// The category is set on the entity first, and the result of setCategory is passed to
		// buildAssetNo, so the number is built from the category. With a null category, null is
		// stored and a number is still built.
		xv.getIDObject("asset_no", TextField.class).setValue(AssetConfig.buildAssetNo(getEntity().setCategory(assetCategory)));
		if(assetCategory != null){
		  // The given category is treated as the minor level: its parent fills the middle combo
		  // and its major category fills the major combo.
		  xv.getIDObject("major_category", ComboBox.class).setValue(assetCategory.getMajorCategory().getCaption());
		  xv.getIDObject("middle_category", ComboBox.class).setValue(assetCategory.getParent().getCaption());
		  xv.getIDObject("minor_category", ComboBox.class).setValue(assetCategory.getCaption());
 		  // The combos are locked because writeEntity stores assetCategory itself and never reads
 		  // these combos. Edits to them would otherwise be silently lost.
 		  xv.getIDObject("major_category", ComboBox.class).setReadOnly(true);
		  xv.getIDObject("middle_category", ComboBox.class).setReadOnly(true);
		  xv.getIDObject("minor_category", ComboBox.class).setReadOnly(true);
		}
	}

	@Override
	public boolean writeEntity() {
		// appName is always set to an empty string. Status comes from the read-only field, so it
		// stays "新增".
		getEntity().setProvinceName(xv.getIDObject("province_name", TextField.class).getValue())
		           .setCityName(xv.getIDObject("city_name", TextField.class).getValue())
		           .setAssetNo(xv.getIDObject("asset_no", TextField.class).getValue())
		           .setCategory(assetCategory).setAppName("")
		           .setStatus(xv.getIDObject("asset_status", TextField.class).getValue());
		config.getDescriptor(assetCategory);
		return true;
	}
 

	@SuppressWarnings("unchecked")
	@Override
	public Component createContent() {
		// readEntity must run before createComponent so the prefilled values are in place when the
		// component is built.
		readEntity();
		// Listeners are added on every createContent call, so calling it twice registers each
		// handler twice.
		xv.getIDObject("cancel", Button.class).addClickListener(e -> {close();});
		xv.getIDObject("save", Button.class).addClickListener(e -> {doAction();});
		return xv.createComponent();
	}

	private TextField createTextField() {
		TextField fld = new TextField();
		fld.setWidth("80%");
		fld.addStyleName("tiny");
		return fld;
	}

	private Component createStepTwoContent(List<Prop> props) {
		RowLayoutView rv = new RowLayoutView();
		// Height is 40 per property with no unit suffix; for example, 5 properties give "200".
		rv.setWidth("500px").setHeight((40 * props.size()) + "");
		rv.addStyleName("form-box");
		props.forEach(p -> {
   		  // Each row places a caption label with weight 2 next to a text field with weight 8.
   		  rv.addRow().addComponent(new Label(p.getCaption()), 2).addComponent(createTextField(), 8);
     	});
 		return rv.createComponent();
	}
	
	
	public IAssetCategory getAssetCategory() {
		return assetCategory;
	}
	/**
	 * Changing the category after construction does not retitle the window. The new value is used
	 * by the next readEntity and writeEntity calls.
	 */
	public AssetAddForm setAssetCategory(IAssetCategory assetCategory) {
		this.assetCategory = assetCategory;
		return this;
	}

	/**
	 * The first wizard page allows advancing and refuses going back.
	 */
	class StepOne implements WizardStep {

		@Override
		public String getCaption() {
			return "基本信息";
		}

		@Override
		public Component getContent() {
			return stepOneContent;
		}

		@Override
		public Resource getIcon() {
			return VaadinIcons.ALIGN_CENTER;
		}

		@Override
		public String getDescription() {
			return "请输入资产的基本信息";
		}

		@Override
		public boolean onAdvance() {
			return true;
		}

		@Override
		public boolean onBack() {
			return false;
		}

	}

	/**
	 * The second wizard page allows going back and refuses advancing.
	 */
	@SuppressWarnings("unused")
	class StepTwo implements WizardStep {

		@Override
		public String getCaption() {
			return "设置资产属性";
		}

		@Override
		public Component getContent() {
			return stepTwoContent;
		}

		@Override
		public Resource getIcon() {
			return VaadinIcons.AIRPLANE;
		}

		@Override
		public String getDescription() {
			return "请填写资产属性";
		}

		@Override
		public boolean onAdvance() {
			return false;
		}

		@Override
		public boolean onBack() {
			return true;
		}

	}
}
