package com.gallavik.ynt.gongqiu.util;

import com.gallavik.ynt.entity.Zan;

/**
 * Answer of the pinglun action: errorcode ("0" = ok) and msg, the fields of Zan.
 */
public class FaBiaoPingLun extends Zan {
}
