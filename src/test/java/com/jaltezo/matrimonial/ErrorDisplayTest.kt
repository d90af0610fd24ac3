/*
 * Checks that ErrorActivity and ErrorFragment show the text they are given, and that the fragment
 * keeps it when its host is recreated.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jaltezo.matrimonial.frames.ErrorFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ErrorDisplayTest {
    @Test
    fun errorActivityAndFragmentShowTheGivenText() {
        // The activity puts Error: and a space in front of the error_body extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ErrorActivity::class.java)
            .putExtra("error_body", "server down")
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        assertEquals("Error: server down", activity.findViewById<TextView>(R.id.txt_error).text.toString())

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ErrorFragment.newInstance("no profiles")).commitNow()
        assertEquals("no profiles", host.get().findViewById<TextView>(R.id.txt_error).text.toString())
        // On recreation the framework rebuilds the fragment, so the text must come back from what
        // newInstance stored.
        host.recreate()
        assertEquals("no profiles", host.get().findViewById<TextView>(R.id.txt_error).text.toString())
    }
}
