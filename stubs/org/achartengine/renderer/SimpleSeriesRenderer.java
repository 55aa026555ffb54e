// Stand-in for achartengine (org.achartengine): drawing settings of one series.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	protected int color = 0xff0000ff;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
