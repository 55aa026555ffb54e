/*
 * Holds the server endpoint URLs, each built on Constans.ROOT_URL, plus a factory for a standard
 * loading dialog.
 */
package com.gallavik.ynt.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class CONST {
	/**
	 * 一级栏目url 
	 */
	public static final String URL_MAIN_LANMU	= Constans.ROOT_URL +"index.php/category_interface/getList?siteid="+"3739";
	/**
	 * 焦点图url
	 */
	public static final String URL_PIC_GRIDE = Constans.ROOT_URL +"index.php/category_interface/getFocusPic?";
	/**
	 * 新闻列表url
	 */
	public static final String URL_NEWS_LIST = Constans.ROOT_URL+"index.php/category_interface/getArticleList?";
	/**
	 *热点 
	 */
	public static final String URL_TOPTIC_ITEM =Constans.ROOT_URL+"index.php/category_interface/getTopArticleList?siteid="+"3739"+"&start=0&end=10";
	//热点 URL更多
	public static final String URL_TOPTIC_ITEM_MORE =Constans.ROOT_URL+"index.php/category_interface/getTopArticleList?siteid="+"3739"+"&";
	//最新发布
	public static final String URL_NEWSEST_ITEM =Constans.ROOT_URL+"index.php/category_interface/getNewArticleList?siteid="+"3739"+"&start=0&end=10";
	/**
	 * The _MORE and _more variants end in "&", so callers append their own paging parameters,
	 * unlike the fixed variants above that always request items 0 to 10.
	 */
	public static final String URL_NEWSEST_ITEM_more =Constans.ROOT_URL+"index.php/category_interface/getNewArticleList?siteid="+"3739"+"&";
	//排行榜
	public static final String URL_RANK_LIST = Constans.ROOT_URL + "index.php/category_interface/getArticleByPageView?";
	
	/**
	 * 加载框框 
	 */
	public static ProgressDialog loadingDialog(Context m){
		// The dialog is returned unshown, so the caller must show and dismiss it. It spins without
		// a progress value and can be closed with the back key.
		ProgressDialog loadingDialog = new ProgressDialog(m);
		loadingDialog.setMessage("加载中，请稍后...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		return loadingDialog;
	}
}
