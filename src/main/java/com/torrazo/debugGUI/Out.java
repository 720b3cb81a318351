package com.torrazo.debugGUI;

/** Use this class to return values through arguments. */
public class Out<T> { //is generic, allows any object type except primitive
 	/**
 	 * get throws until set has been called once. set(null) still counts as set.
 	 */
 	private boolean set = false;
	private T value;

    public void set(T value) {this.value = value; set=true;}
    public T get()  {
        if (!set) throw new RuntimeException("Out value has not been set");
        return value;
    }
}
