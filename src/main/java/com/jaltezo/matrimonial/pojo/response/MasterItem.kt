package com.jaltezo.matrimonial.pojo.response

/**
 * One entry of a master table. Spinners show it by its name; an empty id marks the "Select" row.
 */
data class MasterItem(
    val id: String,
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
