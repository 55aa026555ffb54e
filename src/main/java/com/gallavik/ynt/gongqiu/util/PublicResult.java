package com.gallavik.ynt.gongqiu.util;

/**
 * Answer of the article comment URL (PINGLUN_POST_URL): errorcode and msg, as a post comment's.
 */
public class PublicResult extends FaBiaoPingLun {
}
