package com.jaltezo.matrimonial.model

data class DayFilterValues(val label: String, val value: String) {
    /**
     * Spinners show the label; value is the day count sent with the filters.
     */
    override fun toString(): String {
        return label
    }
}
