/*
 * Top-level functions taking a LayoutAwareModifierNode plus coordinates or a Long size.
 */
@file:JvmName("c_2")

package androidx.compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates

fun a(node: LayoutAwareModifierNode, coordinates: LayoutCoordinates) {
}

fun b(node: LayoutAwareModifierNode, size: Long) {
}
