/*
 * Single-id request body; it carries no other field at all.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestPageDetail(val id: String)
