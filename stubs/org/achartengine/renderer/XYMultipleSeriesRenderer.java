// Stand-in for achartengine (org.achartengine): drawing settings of a chart (axes, labels, series renderers).
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	public String chartTitle = "", xTitle = "", yTitle = "";
	/**
	 * Axis limits start at 0 here, so GraphicalView draws nothing until both ranges are set;
	 * achartengine fits unset limits to the data.
	 */
	public double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	public int axesColor, labelsColor, marginsColor, xLabels = 5, yLabels = 5;
	public boolean showLabels = true, showAxes = true, showGrid, panEnabled = true, inScroll, antialiasing = true,
			showLegend = true;
	public float pointSize = 3;
	public Align xLabelsAlign = Align.CENTER, yLabelsAlign = Align.CENTER;

	public void addSeriesRenderer(SimpleSeriesRenderer r) {
		renderers.add(r);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int i) {
		return renderers.get(i);
	}

	public void setChartTitle(String s) {
		chartTitle = s;
	}

	public void setXTitle(String s) {
		xTitle = s;
	}

	public void setYTitle(String s) {
		yTitle = s;
	}

	public void setXAxisMin(double v) {
		xAxisMin = v;
	}

	public void setXAxisMax(double v) {
		xAxisMax = v;
	}

	public void setYAxisMin(double v) {
		yAxisMin = v;
	}

	public void setYAxisMax(double v) {
		yAxisMax = v;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setAxesColor(int c) {
		axesColor = c;
	}

	public void setLabelsColor(int c) {
		labelsColor = c;
	}

	public void setMarginsColor(int c) {
		marginsColor = c;
	}

	public void setXLabels(int n) {
		xLabels = n;
	}

	public void setYLabels(int n) {
		yLabels = n;
	}

	public void setShowLabels(boolean b) {
		showLabels = b;
	}

	public void setShowAxes(boolean b) {
		showAxes = b;
	}

	public void setShowGrid(boolean b) {
		showGrid = b;
	}

	public void setPointSize(float s) {
		pointSize = s;
	}

	public void setXLabelsAlign(Align a) {
		xLabelsAlign = a;
	}

	public void setYLabelsAlign(Align a) {
		yLabelsAlign = a;
	}

	public void setPanEnabled(boolean b) {
		panEnabled = b;
	}

	public void setInScroll(boolean b) {
		inScroll = b;
	}

	public void setAntialiasing(boolean b) {
		antialiasing = b;
	}

	public void setShowLegend(boolean b) {
		showLegend = b;
	}
}
