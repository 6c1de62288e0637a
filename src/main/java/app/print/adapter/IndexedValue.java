package app.print.adapter;

/**
 * Pairs any value with an int index. Neither can be changed after construction.
 */
public class IndexedValue {

	private Object value;
	private int index;
	
	/**
	 * Create an instance of {@code IndexedValue}.
	 *
	 */
	public IndexedValue(Object value, int index){
		super();
		this.value = value;
		this.index = index;
	}

	/**
	 * Getter for value.
	 *
	 * @return the value
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * Getter for index.
	 *
	 * @return the index
	 */
	public int getIndex() {
		return this.index;
	}

}
