/*
 * Stand-in for the Bar of the HoloGraph library, which no registry serves: one bar of a BarGraph,
 * with only the members that ActivityScore calls.
 */
package com.echo.holographlibrary;

public class Bar {

	int color;
	int labelColor;
	String name = "";
	float value;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
