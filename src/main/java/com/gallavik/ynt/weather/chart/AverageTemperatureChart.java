/*
 * Draws a two-series line chart of six high and six low temperatures, returned as an AChartEngine
 * view. execute reads twelve numeric strings from the preferences file named after its count
 * argument, stores them in the fields, and passes them through the base-class helpers
 * buildRenderer, setChartSettings and buildDataset. The y range comes from the data, so every
 * point and its drawn value stays visible, while axes, labels and legend are hidden to leave only
 * lines, points and grid.
 */
package com.gallavik.ynt.weather.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;

import com.gallavik.ynt.weather.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** 
 * 气温变化最高点，最低点折线图
 */
public class AverageTemperatureChart extends AbstractDemoChart {
  
  private Util util = null;

  /**
   * Parsed highs and lows for positions 1 to 6, overwritten on every execute call.
   */
  private double tmax1, tmax2, tmax3, tmax4, tmax5, tmax6;
  private double tmin1, tmin2, tmin3, tmin4, tmin5, tmin6;

  public AverageTemperatureChart(){}

  public String getName() {
    return "";
  }

  public String getDesc() {
    return "";
  }

  /**
   * count picks the preferences file, so each stored area keeps its own forecast. A missing key
   * defaults to "0", and a stored string that is not a number makes Double.parseDouble throw
   * NumberFormatException.
   */
  public GraphicalView execute(Context context, int count) {
	  util = new Util(context, "area");
    String[] titles = new String[] { "高温", "低温"};
    List<double[]> x = new ArrayList<double[]>();
    for (int i = 0; i < titles.length; i++) {
      // Both series use the same x positions 1 to 6, so each high sits vertically above the low
      // for the same day.
      x.add(new double[] { 1, 2, 3, 4, 5, 6});
    }
    List<double[]> values = new ArrayList<double[]>();
    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences sp = context.getSharedPreferences(String.valueOf(count), 0);
    tmax1 = Double.parseDouble(sp.getString("Tmax1", "0"));
    tmax2 = Double.parseDouble(sp.getString("Tmax2", "0"));
    tmax3 = Double.parseDouble(sp.getString("Tmax3", "0"));
    tmax4 = Double.parseDouble(sp.getString("Tmax4", "0"));
    tmax5 = Double.parseDouble(sp.getString("Tmax5", "0"));
    tmax6 = Double.parseDouble(sp.getString("Tmax6", "0"));
    tmin1 = Double.parseDouble(sp.getString("Tmin1", "0"));
    tmin2 = Double.parseDouble(sp.getString("Tmin2", "0"));
    tmin3 = Double.parseDouble(sp.getString("Tmin3", "0"));
    tmin4 = Double.parseDouble(sp.getString("Tmin4", "0"));
    tmin5 = Double.parseDouble(sp.getString("Tmin5", "0"));
    tmin6 = Double.parseDouble(sp.getString("Tmin6", "0"));
    // The order here must match titles, colors and styles: index 0 is the red high series and
    // index 1 the blue low series.
    values.add(new double[] {tmax1, tmax2, tmax3, tmax4, tmax5, tmax6});
    values.add(new double[] {tmin1, tmin2, tmin3, tmin4, tmin5, tmin6});
    int[] colors = new int[] { Color.rgb(255, 74, 74), Color.rgb(53, 154, 255)};
    int[] pcolors = new int[] {Color.LTGRAY, Color.LTGRAY};
    int[] wcolors = new int[] {Color.WHITE, Color.WHITE};
    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE};
    XYMultipleSeriesRenderer renderer = buildRenderer(colors, pcolors, wcolors, styles);
    int length = renderer.getSeriesRendererCount();
    for (int i = 0; i < length; i++) {
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setDisplayChartValuesDistance(30);//显示点的数值与点的距离高度
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setChartValuesTextSize(23);//显示点的数值的字体
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setDisplayChartValues(true); //是否显示点的数值
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(4); // 设置线宽
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setChartValuesTextAlign(Align.CENTER);
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setChartValuesSpacing(15);//显示点的值与图形表的距离，相当于是与Y轴最低点的距离
    }
    double tmaxMax = Util.findMax(new double[]{tmax1, tmax2, tmax3, tmax4, tmax5, tmax6});
    // The x range 0.5 to 6.5 leaves half a unit beside the first and last point. The y range pads
    // below the lowest low and above the highest high, for example lows down to -4 and highs up to
    // 12 give -6 to 15, leaving room for the value text drawn above each point.
    setChartSettings(renderer, "", "", "", 0.5, 6.5, Util.findMin(new double[]{tmin1, tmin2, tmin3, 
    		tmin4, tmin5, tmin6}) - 2, tmaxMax + 3, Color.YELLOW, Color.TRANSPARENT);
    // Zero x labels and hidden labels leave only the printed point values as text.
    renderer.setXLabels(0);
    renderer.setYLabels(19);
    renderer.setShowLabels(false);
    renderer.setShowAxes(false);
    renderer.setPointSize(7f);//轴点大小
    renderer.setShowGrid(true);
    renderer.setXLabelsAlign(Align.CENTER);
    renderer.setYLabelsAlign(Align.RIGHT);
    renderer.setPanEnabled(false);
    renderer.setInScroll(true);
    renderer.setAntialiasing(true);
    renderer.setShowLegend(false);//不显示图例
    // Alpha 0 makes the margins transparent so the parent background shows through.
    renderer.setMarginsColor(Color.argb(0, 255, 255, 255));//设置表的背景颜色  
    XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
    GraphicalView graphicalView = ChartFactory.getLineChartView(context, dataset, renderer);
    return graphicalView;
  }

}
