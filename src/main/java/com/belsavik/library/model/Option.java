package com.belsavik.library.model;

/**
 * One row of optionTable: an entry of the option_list array and whether it is selected.
 */
public class Option {
	private int id;
	private boolean selected;
	private String name;

	public Option() {
	}
	public Option(int id, boolean selected, String name) {
		this.id = id;
		this.selected = selected;
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
