// Stand-in for achartengine (org.achartengine): a plain View holding a line chart's dataset and renderer;
// it draws each series as a polyline within the renderer's axis ranges.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Only lines and round markers are drawn, and pointStyle is ignored; achartengine also draws
	 * the axes, labels, titles, grid and legend set on the renderer.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double xr = renderer.xAxisMax - renderer.xAxisMin, yr = renderer.yAxisMax - renderer.yAxisMin;
		if (xr <= 0 || yr <= 0) return;
		int w = getWidth(), h = getHeight();
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			if (renderer.getSeriesRendererAt(s) instanceof XYSeriesRenderer)
				paint.setStrokeWidth(((XYSeriesRenderer) renderer.getSeriesRendererAt(s)).lineWidth);
			float px = 0, py = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) ((series.getX(i) - renderer.xAxisMin) / xr * w);
				float y = (float) (h - (series.getY(i) - renderer.yAxisMin) / yr * h);
				if (i > 0) canvas.drawLine(px, py, x, y, paint);
				canvas.drawCircle(x, y, renderer.pointSize, paint);
				px = x;
				py = y;
			}
		}
	}
}
