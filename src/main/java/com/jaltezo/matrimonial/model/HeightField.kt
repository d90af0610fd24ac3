/*
 * Pairs display text with a numeric height; toString returns only the text.
 */
package com.jaltezo.matrimonial.model

data class HeightField(val strHeight: String, val heightValue: Double) {
    override fun toString(): String {
        return strHeight
    }
}
