/*
 * Robolectric tests that drive the icon designer activity through its views, dialogs and results,
 * plus a launcher that renders it to a PNG. launchDesigner starts the activity, and idleFor pumps
 * the main looper while background work runs. Native graphics mode produces real pixels, which the
 * size and colour checks rely on.
 */
package net.elrenix.core.devutil.design

import android.app.Activity
import android.content.*
import android.content.DialogInterface.*
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import net.elrenix.core.R
import net.elrenix.core.common.util.ViewUtils
import net.elrenix.core.ui.view.colorpicker.ColorPickerView
import net.elrenix.core.util.BitmapUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowDialog
import java.io.File
import net.elrenix.core.ui.view.SeekBar

fun launchDesigner(data: Uri? = null, forResult: Boolean = false): IconDesignerActivity {
    val controller = Robolectric.buildActivity(IconDesignerActivity::class.java, Intent().setData(data))
    // A calling activity makes the designer see itself as started for a result, which the save
    // test needs.
    if (forResult) shadowOf(controller.get()).setCallingActivity(ComponentName("net.elrenix.core", "Caller"))
    return controller.setup().get().also { idleFor(10) }
}

/**
 * Drains the main looper every 10 ms while real time passes for worker threads, and returns true
 * once done holds; idleFor(300) makes 30 rounds, and with the default check it only waits.
 */
fun idleFor(millis: Int, done: () -> Boolean = { false }): Boolean {
    repeat(millis / 10) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(10)
    }
    return done()
}

/**
 * Not a check: renders the designer on a 360×640 dp xhdpi screen, using the file named by the
 * image system property if one is set, and saves the window as target/designer.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class IconDesignerLauncher {
    @Test
    fun start() {
        val activity = launchDesigner(System.getProperty("image")?.let { Uri.fromFile(File(it)) }, true)
        idleFor(1000)
        BitmapUtils.save(ViewUtils.captureView(activity.window.decorView), File("target/designer.png"))
        println("Picture saved to target/designer.png")
    }
}

/**
 * xxhdpi fixes the density at 3, which the dp-to-pixel expectations below rely on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class IconDesignerActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity.
     */
    private val activity by lazy { launchDesigner() }

    private inline fun <reified T : View> view(id: Int): T = activity.findViewById(id)

    private fun option(position: Int): AlertDialog {
        view<RecyclerView>(R.id.design_select_action_layout).getChildAt(position).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.press(button: Int) = getButton(button).performClick().also { idleFor(10) }

    /**
     * InputDialog's field is the custom view itself; ColorPickerBuilder's field is the second
     * child of its layout, after the wheel.
     */
    private fun AlertDialog.edit() = findViewById<ViewGroup>(R.id.custom)!!.getChildAt(0).let { it as? EditText ?: (it as ViewGroup).getChildAt(1) as EditText }

    private fun imageUri(color: Int) = Uri.fromFile(File.createTempFile("image", ".png")
        .also { BitmapUtils.save(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }, it) })

    /**
     * Waits up to 10 s until the centre pixel (4, 4) of the 8×8 picture has the colour.
     */
    private fun ImageView.shows(color: Int) = idleFor(10000) { (drawable as? BitmapDrawable)?.bitmap?.getPixel(4, 4) == color }

    @Test
    fun exportWritesTheIconAtEveryDensityAndShowsTheFolder() {
        view<Toolbar>(R.id.fusion_toolbar).menu.performIdentifierAction(R.id.export, 0)
        assertTrue(idleFor(10000) { activity.findViewById<View>(R.id.snackbar_text) != null })
        val dir = File(activity.filesDir, "myicon").listFiles()!!.single()
        assertEquals("Finished : $dir", view<TextView>(R.id.snackbar_text).text.toString())
        // The full-size icon matches the width of the scrollIndicatorUp view.
        assertEquals(view<View>(R.id.scrollIndicatorUp).width, BitmapFactory.decodeFile("$dir/icon.png").width)
        // Each size is 48 dp scaled by 4, 3, 2, 1.5 and 1.
        mapOf("xxxhdpi" to 192, "xxhdpi" to 144, "xhdpi" to 96, "hdpi" to 72, "mdpi" to 48).forEach { (density, size) ->
            val bitmap = BitmapFactory.decodeFile("$dir/mipmap-$density-v4/icon.png")
            assertEquals(listOf(size, size), listOf(bitmap.width, bitmap.height))
        }
    }

    @Test
    fun saveButtonReturnsTheCapturedIconFile() {
        val activity = launchDesigner(forResult = true)
        // Clicking parallax should finish the activity with the saved file's path.
        activity.findViewById<View>(R.id.parallax).performClick()
        assertTrue(idleFor(10000) { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val path = IconDesignerActivity.getImagePath(shadowOf(activity).resultIntent)
        assertEquals(activity.findViewById<View>(R.id.scrollIndicatorUp).width, BitmapFactory.decodeFile(path).width)
        assertNull(IconDesignerActivity.getImagePath(Intent()))
    }

    @Test
    fun optionListShowsThreeTitledRowsAndNoSaveButton() {
        val list = view<RecyclerView>(R.id.design_select_action_layout)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Show icon menu", "Change icon text", "Change color"), titles)
        // The activity was not started for a result, so parallax stays gone.
        assertEquals(View.GONE, view<View>(R.id.parallax).visibility)
    }

    @Test
    fun cornerSeekBarSetsTheCardRadiusInPixels() {
        // 20 dp × 3 gives 60 px at xxhdpi.
        val seekBar = view<SeekBar>(R.id.fusion_toolbar_root).apply { value = 20 }
        assertEquals(60f, view<CardView>(R.id.scrollIndicatorDown).radius)
        seekBar.value = 100
        // 100 exceeds the bar's max, so it clamps to 72.
        assertEquals(72, seekBar.value)
    }

    @Test
    fun contentSeekBarSetsASquareContentSize() {
        val seekBar = view<SeekBar>(R.id.fusion_home).apply { value = 100 }
        // 100 dp × 3 gives 300 px on both sides.
        view<View>(R.id.fusion_subtitle).layoutParams.run { assertEquals(listOf(300, 300), listOf(width, height)) }
        seekBar.value = 10
        // 10 is below the minimum, so it clamps to 64.
        assertEquals(64, seekBar.value)
    }

    @Test
    fun changeTextShowsTheTextAndHidesTheImage() {
        val dialog = option(1)
        assertEquals("A", dialog.edit().text.toString())
        dialog.edit().setText("Hi")
        dialog.press(BUTTON_POSITIVE)
        val text = view<TextView>(R.id.fusion_page_title)
        // OK shows the typed text and hides the image view.
        assertEquals(listOf("Hi", View.VISIBLE, View.GONE), listOf(text.text.toString(), text.visibility, view<View>(R.id.screen).visibility))
    }

    @Test
    fun showIconMenuAcceptsTwoOrThreeShadowDirections() {
        val dialog = option(0)
        assertEquals("Choose 2 to 3 shadow directions", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        val list = dialog.listView
        assertEquals(listOf("Top", "Bottom", "Left", "Right"), (0 until list.count).map { list.getItemAtPosition(it) })
        // Clicks toggle the given rows, then OK is pressed; the result is whether the dialog stays
        // open.
        fun checkAndPress(vararg positions: Int) = positions.forEach { list.performItemClick(null, it, 0) }.let { dialog.press(BUTTON_POSITIVE); dialog.isShowing }
        // One tick is below the minimum of 2, so the dialog stays open.
        assertTrue(checkAndPress(0))
        assertTrue(checkAndPress(1, 2, 3))
        // Unticking row 3 leaves three ticks, so OK closes the dialog.
        assertFalse(checkAndPress(3))
    }

    @Test
    fun changeColorSetsTheCardBackgroundAndCancelKeepsIt() {
        val card = view<CardView>(R.id.scrollIndicatorDown)
        var dialog = option(2)
        // The field opens on the card's current colour as #AARRGGBB.
        assertEquals("#FF00796B", dialog.edit().text.toString())
        dialog.press(BUTTON_NEUTRAL)
        assertEquals(View.VISIBLE, dialog.edit().visibility)
        // The field's text watcher parses this into the wheel, and OK passes the wheel's colour to
        // the card.
        dialog.edit().setText("#80112233")
        dialog.press(BUTTON_POSITIVE)
        assertEquals(0x80112233.toInt(), card.cardBackgroundColor.defaultColor)
        dialog = option(2)
        assertEquals("#80112233", dialog.edit().text.toString())
        dialog.edit().setText("#FF445566")
        // Cancel drops the edit, so the card keeps its colour.
        dialog.press(BUTTON_NEGATIVE)
        assertEquals(0x80112233.toInt(), card.cardBackgroundColor.defaultColor)
    }

    @Test
    fun wheelTouchPicksHueByAngleAndSaturationByDistance() {
        // A 100×100 layout puts the centre at (50, 50), and the starting colour has alpha 0x80.
        val wheel = ColorPickerView(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 100, 100); color = 0x80000000.toInt() }
        fun touch(x: Float, y: Float) = wheel.run { dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, x, y, 0)); color }
        // 50 px right of the centre gives hue 0 and saturation 1, and with alpha disabled the
        // alpha is forced to 255.
        assertEquals(Color.RED, touch(100f, 50f))
        // 25 px below the centre gives hue 90 and saturation 25 × 2 / 100 = 0.5.
        assertEquals(Color.HSVToColor(floatArrayOf(90f, 0.5f, 1f)), touch(50f, 75f))
        wheel.alphaEnabled = true
        wheel.color = 0x80000000.toInt()
        // 100 px right lies past the rim, so saturation caps at 1, and the kept alpha 0x80 gives
        // 0x80FF0000.
        assertEquals(0x80FF0000.toInt(), touch(150f, 50f))
    }

    @Test
    fun pickedImageResultShowsTheImageTintedOnlyForCode3() {
        val icon = view<ImageView>(R.id.screen)
        // Starts a request with the given code and feeds the result straight back.
        fun deliver(code: Int, result: Int, data: Intent?) = Intent().let {
            activity.startActivityForResult(it, code)
            shadowOf(activity).receiveResult(it, result, data)
        }
        deliver(3, Activity.RESULT_CANCELED, Intent().setData(imageUri(Color.RED)))
        deliver(3, Activity.RESULT_OK, null)
        // A cancelled result and OK with no data both leave the icon empty for 300 ms.
        assertFalse(idleFor(300) { icon.drawable != null })
        deliver(3, Activity.RESULT_OK, Intent().setData(imageUri(Color.RED)))
        assertTrue(icon.shows(Color.RED))
        // Code 3 tints the image white and hides the text view.
        assertEquals(Color.WHITE, icon.imageTintList!!.defaultColor)
        assertEquals(View.GONE, view<View>(R.id.fusion_page_title).visibility)
        // Code 1 reads the image from clip data and clears the tint.
        deliver(1, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", imageUri(Color.BLUE)) })
        assertTrue(icon.shows(Color.BLUE))
        assertNull(icon.imageTintList)
    }

    @Test
    fun launchUriIsPreloadedIntoTheIcon() {
        // An image URI in the launch intent appears in the icon.
        assertTrue(launchDesigner(imageUri(Color.GREEN)).findViewById<ImageView>(R.id.screen).shows(Color.GREEN))
    }
}
