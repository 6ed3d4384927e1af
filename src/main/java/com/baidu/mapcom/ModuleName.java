/*
 * Modules for the native log switch, which receives each constant's ordinal, so declaration order
 * matters.
 */
package com.baidu.mapcom;

public enum ModuleName {
	
	TILE_OVERLAY_MODULE, //TileOverlay模块
}
