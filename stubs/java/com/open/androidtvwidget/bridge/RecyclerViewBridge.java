/*
 * Stand-in for androidtvwidget's RecyclerViewBridge (com.open.androidtvwidget.bridge): the focus effect for items
 * of a RecyclerViewTV. It moves and scales like EffectNoDrawBridge; when the list scrolls to show the focused
 * item, RecyclerViewTV reports the item again (onReviseFocusFollow) once the scroll ends, so the frame
 * follows it to its final place.
 */
package com.open.androidtvwidget.bridge;

public class RecyclerViewBridge extends EffectNoDrawBridge {
}
