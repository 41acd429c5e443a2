/*
 * Inflates every layout resource under a real AppCompat activity, so that theme attributes
 * resolve. Layouts that have a generated binding class go through that class's static inflate, and
 * the rest go through LayoutInflater by resource id.
 */
package com.solrovan

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    /** Every layout inflates under the app theme; each binding class binds its own layout. */
    @Test
    fun everyLayoutInflatesAndEveryBindingBindsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        // The paths are relative to the working directory, so the test must run from the module
        // root.
        val bindings = File("target/classes/com/solrovan").list()!!
            .filter { it.endsWith("Binding.class") }
            .map { Class.forName("com.solrovan." + it.removeSuffix(".class")) }
        val bound = bindings.map { binding ->
            binding.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, inflater, FrameLayout(activity), false)
            // Turns the class name back into its layout name, e.g. ActivityMainBinding →
            // ActivityMain → Activity_Main → activity_main.
            binding.simpleName.removeSuffix("Binding").replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
        }.toSet()

        // Layouts with no binding are inflated directly, looked up by their R.layout field name.
        val layouts = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.filter { it !in bound }
        layouts.forEach { inflater.inflate(R.layout::class.java.getField(it).getInt(null), FrameLayout(activity), false) }
        // Adding or removing any binding changes this count.
        assertEquals(121, bindings.size)
    }
}
