// Stand-in for achartengine (org.achartengine): drawing settings of one line series.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;

/**
 * Only lineWidth reaches the drawing here; achartengine also uses the point style and chart
 * values.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	public PointStyle pointStyle = PointStyle.POINT;
	public boolean fillPoints, displayChartValues;
	public int displayChartValuesDistance = 100;
	public float chartValuesTextSize = 10, lineWidth = 1, chartValuesSpacing = 5;
	public Align chartValuesTextAlign = Align.CENTER;

	public void setPointStyle(PointStyle s) {
		pointStyle = s;
	}

	public void setFillPoints(boolean b) {
		fillPoints = b;
	}

	public void setDisplayChartValuesDistance(int d) {
		displayChartValuesDistance = d;
	}

	public void setChartValuesTextSize(float s) {
		chartValuesTextSize = s;
	}

	public void setDisplayChartValues(boolean b) {
		displayChartValues = b;
	}

	public void setLineWidth(float w) {
		lineWidth = w;
	}

	public void setChartValuesTextAlign(Align a) {
		chartValuesTextAlign = a;
	}

	public void setChartValuesSpacing(float s) {
		chartValuesSpacing = s;
	}
}
