// Stand-in for achartengine (org.achartengine): point marker styles.
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
