/*
 * Callback that receives the MyProfile chosen as the selected member.
 */
package com.jaltezo.matrimonial.callback

import com.jaltezo.matrimonial.pojo.MyProfile

interface OnMembersSelectListener {
    fun onMemberSelect(myProfile: MyProfile)
}
