/*
 * Gson maps page_name, page_content and id into nullable fields that default to null.
 */
package com.jaltezo.matrimonial.pojo

import com.google.gson.annotations.SerializedName

data class Page(
    @SerializedName("page_name")
    val pageName:String?=null,
    @SerializedName( "page_content")
    val pageContent:String?=null,
    @SerializedName( "id")
    val id:String?=null
)
