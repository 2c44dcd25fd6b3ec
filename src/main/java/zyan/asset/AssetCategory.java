/*
 * A mutable middle or minor category node holding a name, an optional caption and a parent. Its
 * level and full paths come from the interface defaults, which walk the parent chain.
 */
package zyan.asset;

public class AssetCategory implements IAssetCategory {
	private String          name;
	private String          caption;
	private IAssetCategory	parentCategory;

	public AssetCategory() {
	}

	public AssetCategory(String name, IAssetCategory parent) {
		this.name = name;
		this.parentCategory = parent;
	}

	public AssetCategory(String name) {
		this.name = name;
	}

	@Override
	public String getCaption() {
		// Without a caption the name stands in, so full captions still resolve.
		if (caption == null)
			return name;
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IAssetCategory getParent() {
		return parentCategory;
	}

	public void setParent(IAssetCategory parentCategory) {
		this.parentCategory = parentCategory;
	}

	@Override
	public String toString() {
		// Prints the pipe-joined caption path, such as the major caption followed by |Server|x86.
		return getFullCaption();
	}
}
