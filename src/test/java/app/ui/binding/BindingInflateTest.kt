/*
 * Inflates two view bindings under the app theme and checks their view ids and the attach flag.
 * With attachToParent false the parent stays empty; with true the row's root becomes the parent's
 * first child.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import hu.torsalor.menetrend.debrecen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {

    @Test
    fun rowsInflateFromTheAppResources() {
        // The application context is wrapped in AppTheme so that theme attributes used by the
        // layouts can resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val parent = FrameLayout(context)
        val binding = RelativeDetailBinding.inflate(LayoutInflater.from(context), parent, false)

        assertEquals(R.id.price, binding.priceText.id)
        assertNotNull(binding.nameText)
        assertEquals(R.id.date, binding.dateText.id)
        // Passing false only uses the parent for layout parameters, so nothing is added to it.
        assertEquals(0, parent.childCount)

        val permissionRow = ConstraintNameBinding.inflate(LayoutInflater.from(context), parent, true)
        assertEquals(R.id.name, permissionRow.nameText.id)
        // The binding's root is the view now at index 0 of the parent, which proves that the true
        // flag attached it.
        assertEquals(permissionRow.constraintRoot, parent.getChildAt(0))
    }
}
