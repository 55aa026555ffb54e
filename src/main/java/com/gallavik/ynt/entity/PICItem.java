package com.gallavik.ynt.entity;

/**
 * A picture of a gallery or focus list: the same keys as NewsInfo (title, imgsrc, Srcurl, vid, digest).
 */
public class PICItem extends NewsInfo {
}
