package com.baidu.mapcom;

/**
 * Points given in one of these systems must be converted before use as the other.
 */
public enum CoordType {
	GCJ02,	//国测局（谷歌地图）
	BD09LL	//百度经纬坐标
};
