/*
 * Lists nearby places from a Baidu map POI search. Each row shows the name, address, phone and
 * distance from the position passed to the constructor as longitude and latitude strings. As in
 * the supply and demand list, more than nine places add a more_items footer row. Tapping a row's
 * dial area opens WebViewWork's call prompt, and distances come from the haversine formula in
 * getDistance.
 */
package com.gallavik.ynt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.R;
import com.gallavik.ynt.utils.WebViewWork;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyAdapter extends BaseAdapter implements View.OnClickListener {
	private static final double EARTH_RADIUS = 6378137.0;// 赤道半径(单位m)
	Context context;
	private String TAG = "NearbyAdapter";
	private String lng;
	private String lat;

	public  List<PoiInfo> poiInfos;

	public NearbyAdapter(Context context, List<PoiInfo> poiInfos,
			 String lng,String lat) {
		LogUtil.LogE(TAG, poiInfos.size()+"@@@@@@");
		this.context = context;
		this.poiInfos = poiInfos;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public int getCount() {
		return poiInfos.size()>9?poiInfos.size()+1:poiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position<poiInfos.size()?poiInfos.get(position):null; // the footer has no place
	}

	@Override
	public long getItemId(int position) {
		// Same id scheme as the supply and demand list: up to position 9 the id is -1, or -2 when
		// the list is empty. Later data rows return the place count, and the footer returns -2.
		if (position<=9) {
			return Integer.valueOf(poiInfos.size()) == 0 ? -2 : -1;
		}else if(position>9&&position>0&&position<getCount()-1){
			return poiInfos.size();
		}
		return -2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LogUtil.LogE(TAG, "position==" + position + ";getCount==" + getCount());
		if (position == getCount()-1&&getCount()>9)
			convertView = inflater.inflate(R.layout.more_items, null);
		else{
		
		ViewHolder vh = null;
		// A recycled footer view is detected by its linemore child and replaced, since it carries
		// no ViewHolder tag.
		if (convertView == null
				|| convertView.findViewById(R.id.linemore) != null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.nearby_item, null);
			vh.dail = (LinearLayout) convertView.findViewById(R.id.dail);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			vh.username = (TextView) convertView.findViewById(R.id.username);
			vh.juli = (TextView) convertView.findViewById(R.id.juli);
			vh.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
			vh.img_call = (ImageView) convertView.findViewById(R.id.img_call);
		
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final PoiInfo  poiInfo = poiInfos.get(position);
		final String phone=poiInfo.phoneNum.trim();
		vh.address.setText(poiInfo.address);
		if (phone==null||phone.equals("")) {
			vh.img_call.setBackgroundResource(R.drawable.not_call);
			vh.phone_number.setTextColor(Color.GRAY);
			vh.phone_number.setText("电话");
		}else {
			vh.img_call.setBackgroundResource(R.drawable.changyongdianhua);
			vh.phone_number.setTextColor(Color.BLACK);
			// When several numbers are comma-separated, only the first is displayed. For example,
			// "123,456" shows as 电话：123, while a tap still passes the full string to callphone.
			if (phone.contains(",")) {
				vh.phone_number.setText("电话："+phone.substring(0, phone.indexOf(",")));
			}else {
				vh.phone_number.setText("电话："+phone);
			}
			
		}
		
	  // A new listener is attached on each bind and captures this row's phone, so a recycled row
	  // dials the place it now shows.
	  vh.dail.setOnClickListener(new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		 if (phone!=null&&!phone.equals("")) {
			 WebViewWork.callphone(context, phone).show();
		}
		}
	});
	  
		vh.username.setText(poiInfo.name);
		
		// lng and lat are parsed on every bind; a value that is not a number makes Double.valueOf
		// throw.
		double distance = getDistance(Double.valueOf(lng), Double.valueOf(lat),poiInfo.location.longitude, poiInfo.location.latitude);
		// getDistance returns whole metres, so 523 metres shows as "523.0米", and 1500 metres
		// becomes 1.5 and shows as "1.5千米".
		if (distance < 1000) {
			vh.juli.setText(distance + "米");
		} else {

			DecimalFormat decimalFormat = new DecimalFormat("#0.0");// 格式化设置
			String strDistance = decimalFormat.format(distance / 1000).toString();
			vh.juli.setText(strDistance + "千米");
		}
		}
		
		return convertView;
	}
      
	
	class ViewHolder {
		LinearLayout dail;// 拨号链接
		TextView username, address, juli;
		TextView phone_number;
		ImageView img_call;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 转化为弧度(rad)
	 * */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 求两经纬度距离
	 * 
	 * @param longitude1
	 *            第一点的经度
	 * @param latitude1
	 *            第一点的纬度
	 * @param longitude2
	 *            第二点的经度
	 * @param latitude2
	 *            第二点的纬度
	 * @return 返回的距离，单位m
	 * */
	public static double getDistance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		double Lat1 = rad(latitude1); // 纬度
		double Lat2 = rad(latitude2);
		double a = Lat1 - Lat2;// 两点纬度之差
		double b = rad(longitude1) - rad(longitude2); // 经度之差
		// a and b are the latitude and longitude differences in radians, and s is the central
		// angle between the two points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Lat1) * Math.cos(Lat2)
				* Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式
		s = s * EARTH_RADIUS;// 弧长乘地球半径（半径为米）
		// Math.round returns a long, so dividing by the int 10000 is integer division and cuts the
		// result to whole metres: 523.87 m gives 5238700 / 10000 = 523.
		s = Math.round(s * 10000) / 10000;// 精确距离的数值
		return s;
	}

}
