/*
 * Base for AChartEngine line charts. Subclasses build a dataset with one XYSeries per title from
 * parallel x and y arrays, a multi-series renderer with one XYSeriesRenderer per colour, and then
 * set titles, axis ranges and colours on that renderer. Renderers are matched to series by index,
 * so colours and titles must come in the same order and number.
 */
package com.gallavik.ynt.weather.chart;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Builders shared by the line charts: renderer, axis settings and dataset.
 */
public abstract class AbstractDemoChart {

	/**
	 * One series renderer per colour, with its point style; points and values are drawn in the
	 * line colour (pointColors and valueColors are not used).
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, int[] pointColors, int[] valueColors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The colours array sets how many series renderers there are; a styles array shorter than
		// colours leaves the later series with the default point style.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			if (styles != null && i < styles.length) r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// These fixed ranges decide what is visible, and points outside them are cut off.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/** One series per title with the matching x and y values. */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// xValues and yValues must each hold at least titles.length arrays, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xs = xValues.get(i);
			double[] ys = yValues.get(i);
			// Points are paired only up to the shorter array: xs with 7 values and ys with 5 give
			// a series of 5 points.
			for (int k = 0; k < xs.length && k < ys.length; k++) {
				series.add(xs[k], ys[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
