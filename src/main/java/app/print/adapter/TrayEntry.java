/*
 * Holds one paper source code along with the size and paper type codes PaperTrayAdapter reads for
 * it; size and type stay null until set.
 */
package app.print.adapter;

public class TrayEntry {
	private String tray,size,type;
	
	public TrayEntry(String value){
		tray = value;
	}
	
	public String getTray(){
		return tray;
	}

	public void setSize(String paper_size){
		size = paper_size;
	}
	
	public void setType(String paper_type){
		type = paper_type;
	}
	
	public void setTray(String paper_tray){
		tray = paper_tray;
	}
	
	public String getSize(){
		return size;
	}
	
	public String getType(){
		return type;
	}
}
