/*
 * A fixed-width combo box listing every MajorCategory by its caption. Empty selection is turned
 * off and HARDWARE is preselected, so the box holds a value from the start.
 */
package zyan.asset.ui;

import com.vaadin.ui.ComboBox;

import zyan.asset.AssetConfig;
import zyan.asset.MajorCategory;

public class MajorCategoryBox
        extends ComboBox<MajorCategory>{

    private static final long serialVersionUID = 1L;

    AssetConfig config = AssetConfig.getInstance();

    public MajorCategoryBox(){
        this.addStyleName("tiny");
        this.addStyleName("text-muted");
        this.setWidth("120px");
        this.setEmptySelectionAllowed(false);
        this.setItems(MajorCategory.values());
        this.setItemCaptionGenerator(MajorCategory::getCaption);
        this.setValue(MajorCategory.HARDWARE);
    }

}
