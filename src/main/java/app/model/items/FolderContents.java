/*
 * Collects the parts of a folder listing: eight lists, one per entry kind, each kept in insertion
 * order, plus a map from a path key to a file entry. Every add method appends to its list, and
 * only addFile also keeps the map in step and replaces an earlier file of the same name. The
 * getters hand out the stored lists and map themselves, so changes made through them bypass
 * addFile and can leave the map and the file list disagreeing.
 */
package app.model.items;

import app.cloud.datacenter.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderContents {

	private List<FileEntry> files = new ArrayList<FileEntry>();	
	private List<SectionEntry> sections=new ArrayList<SectionEntry>();
	private List<TextEntry> textEntries=new ArrayList<TextEntry>();
	private List<ButtonEntry> buttonEntries=new ArrayList<ButtonEntry>();
	private List<HeaderEntry> headerEntries = new ArrayList<HeaderEntry>();
	private List<OptionEntry> optionEntries = new ArrayList<OptionEntry>();
	private List<LinkEntry> linkEntries = new ArrayList<LinkEntry>();	
	private List<PreviewEntry> previewEntries=new ArrayList<PreviewEntry>();

	/**
	 * The key is the file name passed through UrlUtils stripProtocol with one trailing slash cut.
	 * Names "docs/" and "docs" both give "docs", so the later one wins here, yet both stay in
	 * files because their names differ.
	 */
	private HashMap<String, FileEntry> filesByPath= new HashMap<String, FileEntry>();


	public void addFile(FileEntry file ){

		FileEntry fe = this.findFileByName( file ) ;
		if ( fe != null  ) {
			this.files.remove( fe ) ;
			if ( this.filesByPath != null ){
				String oldKey = UrlUtils.getInstance().stripProtocol(fe.getName() ).replaceAll("/$", "");
				// The old key is dropped only while it still points at the replaced entry, so a
				// mapping that another file took over stays.
				if ( this.filesByPath.get( oldKey ) == fe ){
					this.filesByPath.remove( oldKey ) ;
				}
			}
		}
		this.files.add(file);
		
		if ( this.filesByPath != null ){
			String key = UrlUtils.getInstance().stripProtocol(file.getName() ).replaceAll("/$", "");
			if ( this.filesByPath.containsKey( key)){
				this.filesByPath.remove(key) ;
			}
			
			this.filesByPath.put(  key,  file);
		}

	}	

	public List<TextEntry> getTextEntries() {
		return textEntries;
	}


	public List<HeaderEntry> getHeaderEntries() {
		return this.headerEntries;
	}


	public List<ButtonEntry> getButtonEntries() {
		return this.buttonEntries;
	}



	/**
	 * Getter for files.
	 *
	 * @return the files
	 */
	public List<FileEntry> getFiles() {
		return files;
	}


	/**
	 * Getter for sections.
	 *
	 * @return the sections
	 */
	public List<SectionEntry> getSections() {
		return sections;
	}

	public List<PreviewEntry> getPreviewEntries(){
		return this.previewEntries;
	}

	public List<OptionEntry> getOptionEntries() {
		return this.optionEntries;
	}



	/**
	 * A linear scan returns the first entry whose name equals the argument's, ignoring case, or
	 * null if none does; both names must be non-null. So adding "report" after "Report" replaces
	 * the old entry.
	 */
	private FileEntry findFileByName( FileEntry file) {

		FileEntry foundFile = null;
		for (FileEntry fileEntry : this.files) {
			if (  fileEntry.getName().toLowerCase().equals( file.getName().toLowerCase() ) ) {
				foundFile = fileEntry;
				break;
			}

		}
		return foundFile;

	}

	public void addSection(SectionEntry sectionEntry) {		
		this.sections.add(sectionEntry);		
	}

	public void addTextEntry(TextEntry textEntry) {
		this.textEntries.add(textEntry);		
	}


	public void addHeaderEntry(HeaderEntry headerEntry) {
		this.headerEntries.add( headerEntry );
	}


	public void addButtonEntry(ButtonEntry buttonEntry) {
		this.buttonEntries.add(buttonEntry);		
	}


	public void addOptionEntry(OptionEntry optionEntry) {
		this.optionEntries.add(optionEntry);
	}

	public void addLinkEntry(LinkEntry linkEntry) {
		this.linkEntries.add(linkEntry) ;
	}

	public void addPreviewEntry(PreviewEntry previewEntry) {
		this.previewEntries.add(previewEntry );		
	}


	public List<LinkEntry> getLinkEntries() {
		return this.linkEntries;
	}


	public HashMap<String, FileEntry> getFilesByPath() {
		return this.filesByPath ;
	}
}
