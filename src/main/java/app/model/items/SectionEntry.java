package app.model.items;

/**
 * Label and value pair. Its inherited FolderContents lists stay empty unless filled.
 */
public class SectionEntry  extends FolderContents{

	private String label;
	private String value;
	
	public SectionEntry(String label, String value) {
		super();
		this.label=label;
		this.value=value;
	}

	/**
	 * Getter for label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Getter for value.
	 *
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	

}
