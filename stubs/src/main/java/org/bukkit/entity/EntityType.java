// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.entity;

public enum EntityType { PLAYER, ARROW, DROPPED_ITEM, ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, SILVERFISH, ENDERMITE, WITHER }
