/*
 * Holds one bookmark's id, name, URL and icon bytes. The icon has no getter, and getAll passes
 * null for it.
 */
package app.web.store.bookmarks;

public class Bookmark {
	private long bookmarkId;
	private String url;
	private String name;
	private byte[] icon;
	
	public Bookmark(String name, String url, byte[] icon, long id) {
		this.bookmarkId = id;
		this.name = name;
		this.url = url;
		this.icon = icon;
	}
	
	public long getBookmarkId() {
		return bookmarkId;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getName() {
		return name;
	}
}
