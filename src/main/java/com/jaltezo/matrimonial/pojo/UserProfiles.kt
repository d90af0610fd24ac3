/*
 * Bundles two profile lists with advertisement image strings; Java serialization also needs
 * MyProfile and VasaviProfile to be serializable.
 */
package com.jaltezo.matrimonial.pojo

import java.io.Serializable

data class UserProfiles(
    val profiles:List<MyProfile>,
    val lastestprofiles:List<VasaviProfile>,
    val advertisement_image:List<String>
) : Serializable
