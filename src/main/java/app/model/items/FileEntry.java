package app.model.items;

/**
 * A file entry.
 */
public class FileEntry extends FolderContents {

	/**
	 * FolderContents matches and indexes files by name only; path plays no part.
	 */
	private String path;
	/**
	 * False until setSelected is called; the String fields stay null until they are set.
	 */
	private boolean selected;
    private String name;
    private String label;

    /**
     * Instantiates a new file entry.
     */
    public FileEntry(  ) {        
        // Set a name before passing this entry to FolderContents.addFile, which reads it.
        super() ;
    } 


    /**
     * Getter for name.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

	/**
	 * @return the path
	 */
	public String getPath() {
		return this.path;
	}
	
	   /**
     * Getter for label.
     *
     * @return the label
     */
    public String getLabel() {
        return this.label;
    }
    /**
     * Setter for name.
     *
     * @param name to set
     */
    public void setName(String name) {
        this.name = name;
    }

	public void setPath(String path) {
		this.path = path;
	}

	
    /**
     * Setter for label.
     *
     * @param label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }
    

	/**
	 * @param b whether the entry is selected
	 */
	public void setSelected(boolean b) {
		this.selected= b ;
	}

	/**
	 * @return whether the entry is selected
	 */
	public boolean isSelected() {
		return this.selected ;
	}
}
