/*
 * Drives three cascading combo boxes for major, middle and minor asset category and keeps
 * assetCategory set to the most specific one chosen. build styles the boxes and then calls
 * bindThree, which fills them according to the starting category. With no starting category, all
 * majors are offered and selection listeners cascade each choice downward. With a major or middle
 * category, the upper boxes are fixed to it and can be hidden in query mode. Any starting category
 * must be given through a constructor or setAssetCategory before build, because bindThree reads it
 * only once.
 */
package zyan.asset.ui;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.vaadin.ui.ComboBox;
import com.vaadin.ui.themes.ValoTheme;

import java.util.List;

import zyan.asset.AssetConfig;
import zyan.asset.AssetLevel;
import zyan.asset.IAssetCategory;
import zyan.asset.MajorCategory;

public class AssetCategoryHelper {

	static final long serialVersionUID = -2140978238670846853L;
	AssetConfig config = AssetConfig.getInstance();

	ComboBox<IAssetCategory> majorBox = new ComboBox<>();
	ComboBox<IAssetCategory> middleBox = new ComboBox<>();
	ComboBox<IAssetCategory> minorBox = new ComboBox<>();

	private IAssetCategory assetCategory;

	// 查询场景下，已确定的上级分类选择框会被隐藏
	private boolean forQuery;

	public AssetCategoryHelper() {
		this(null, false);
	}

	public AssetCategoryHelper(IAssetCategory assetCategory) {
		this(assetCategory, false);
	}

	public AssetCategoryHelper(IAssetCategory assetCategory, boolean forQuery) {
		this.assetCategory = assetCategory;
		this.forQuery = forQuery;
	}

	private void setStyles(ComboBox<? extends IAssetCategory> box) {
		box.addStyleName(ValoTheme.COMBOBOX_TINY);
		box.addStyleName("text-muted");
		box.setWidth("120px");
		box.setEmptySelectionAllowed(FALSE);
		box.setItemCaptionGenerator(IAssetCategory::getCaption);
	}

	public ComboBox<IAssetCategory> getMajorBox() {
		return majorBox;
	}

	public ComboBox<IAssetCategory> getMiddleBox() {
		return middleBox;
	}

	public ComboBox<IAssetCategory> getMinorBox() {
		return minorBox;
	}

	public void bindThree(ComboBox<IAssetCategory> majorBox, ComboBox<IAssetCategory> middleBox, ComboBox<IAssetCategory> minorBox) {
		// The major box always needs a value, but a null middle or minor value means all
		// categories at that level, shown with the captions below.
		majorBox.setEmptySelectionAllowed(FALSE);
		middleBox.setEmptySelectionAllowed(TRUE);
		minorBox.setEmptySelectionAllowed(TRUE);

		middleBox.setEmptySelectionCaption("全部中类");
		minorBox.setEmptySelectionCaption("全部小类");

		majorBox.setPlaceholder("资产大类");
		middleBox.setPlaceholder("资产中类");
		minorBox.setPlaceholder("资产小类");

		// Only the minor box updates assetCategory; for example, if minor is cleared while middle
		// holds M, assetCategory becomes M, and if middle is null too, it falls back to the major.
		minorBox.addValueChangeListener(e ->
				assetCategory =
						minorBox.getValue() != null ? minorBox.getValue()
								: middleBox.getValue() != null ? middleBox.getValue() : majorBox.getValue());
		//如果当前没有指定分类，列出全部大类，默认选择硬件
		if (assetCategory == null) {
			// The cascade listeners are registered before HARDWARE is selected, so that selection
			// fills the middles and picks the first one. That choice then fills the minors and
			// picks the first one, which finally sets assetCategory.
			majorBox.setItems(MajorCategory.values());
			resetMinorComboBox(majorBox, middleBox);
			resetMinorComboBox(middleBox, minorBox);
			majorBox.setSelectedItem(MajorCategory.HARDWARE);
		} else if (assetCategory.getLevel() == AssetLevel.Major) {
			// The major box holds only the given category and has no cascade listener, so the
			// middles are loaded directly here. The middle box does get a listener first, so
			// selecting the first middle also fills the minors.
			majorBox.setItems(assetCategory);
			if (forQuery)
				majorBox.setVisible(FALSE);
			List<IAssetCategory> middles = config.getChildrenCategories(assetCategory);
			middleBox.setItems(middles);
			resetMinorComboBox(middleBox, minorBox);
			majorBox.setSelectedItem(assetCategory);
			if (!middles.isEmpty()) {
				middleBox.setSelectedItem(middles.get(0));
			}
		} else if (assetCategory.getLevel() == AssetLevel.Middle) {
			// No cascade listeners are attached at this level; selecting the first minor still
			// fires the minor listener and sets assetCategory.
			majorBox.setItems(assetCategory.getParent());
			majorBox.setSelectedItem(assetCategory.getParent());
			middleBox.setItems(assetCategory);
			middleBox.setSelectedItem(assetCategory);
			if (forQuery) {
				majorBox.setVisible(FALSE);
				middleBox.setVisible(FALSE);
			}
			List<IAssetCategory> minors = config.getChildrenCategories(assetCategory);
			minorBox.setItems(minors);
			if (!minors.isEmpty()) {
				minorBox.setSelectedItem(minors.get(0));
			}
		}
	}

	/**
	 * Clearing the parent empties the child box. Picking a parent loads its children and selects
	 * the first one, or null when there are none. Setting the child value fires the child's own
	 * listeners, so a change at the top flows down through every level.
	 */
	private void resetMinorComboBox(ComboBox<IAssetCategory> parentBox, ComboBox<IAssetCategory> childrenBox) {
		parentBox.addSelectionListener(e -> {
			if (parentBox.getValue() == null) {
				childrenBox.setValue(null);
				childrenBox.setItems();
			} else {
				List<IAssetCategory> minors = config.getChildrenCategories(parentBox.getValue());
				childrenBox.setItems(minors);
				childrenBox.setValue(minors.isEmpty() ? null : minors.get(0));
			}
		});
	}

	public void build() {
		setStyles(majorBox);
		setStyles(middleBox);
		setStyles(minorBox);
		bindThree(majorBox, middleBox, minorBox);
	}

	public IAssetCategory getAssetCategory() {
		return assetCategory;
	}

	/**
	 * Changes the boxes only if called before build, because bindThree reads this field once.
	 */
	public AssetCategoryHelper setAssetCategory(IAssetCategory assetCategory) {
		this.assetCategory = assetCategory;
		return this;
	}
}
