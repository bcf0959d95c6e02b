/*
 * Builds a launcher icon from a rounded card whose background color, corner radius, content size
 * and content (a picked image or text) the user adjusts, then saves a bitmap capture of the
 * layout. Each capture is taken on the UI thread and handed to a worker thread that writes the
 * files. The export menu item writes the full-size capture plus five scaled copies into a new
 * timestamped folder and reports that folder's path in a Snackbar. When the activity is started
 * for a result, a floating button saves one capture and returns its file Uri. The content image or
 * text can change while the activity runs, through onActivityResult and the text dialog.
 */
package net.elrenix.core.devutil.design

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import net.elrenix.core.BaseActivity
import net.elrenix.core.R
import net.elrenix.core.common.util.DimenUtils
import net.elrenix.core.common.util.FileUtils
import net.elrenix.core.common.util.ViewUtils
import net.elrenix.core.config.items.adapter.ConfigItemAdapter
import net.elrenix.core.config.items.util.ConfigItemUtils
import net.elrenix.core.core.util.AppFile
import net.elrenix.core.core.util.ThreadSupport
import net.elrenix.core.editor.bean.ConfigItem
import net.elrenix.core.image.PickedImageUtils
import net.elrenix.core.ui.dialog.ChoiceDialog
import net.elrenix.core.ui.dialog.InputDialog
import net.elrenix.core.ui.view.SeekBar
import net.elrenix.core.ui.view.colorpicker.ColorPickerView
import net.elrenix.core.ui.view.colorpicker.builder.ColorPickerBuilder
import net.elrenix.core.ui.view.colorpicker.builder.ColorSelectCallback
import net.elrenix.core.util.BitmapUtils
import net.elrenix.core.util.ColorUtils
import net.elrenix.core.util.ImagePickUtil
import java.io.File

class IconDesignerActivity:BaseActivity(), OnItemClickListener{
    companion object {
        /**
         * Reads only the Intent passed in, not any activity state, and gives the path of its data
         * Uri or null when there is no data.
         */
        fun getImagePath(intent:Intent):String? = if(intent.data!=null) intent.data!!.path else null
    }

    private lateinit var icon:ImageView
    private lateinit var iconGroup:CardView
    private lateinit var contentText:TextView
    private lateinit var iconLayout:FrameLayout

    /**
     * Holds the card's current background color. onCreate sets it from DimenUtils.getDefaultColor,
     * and the picker reads it as its starting color and hex text.
     */
    private var color:Int=0

    private lateinit var adapter:ConfigItemAdapter
    /**
     * Its order matches the adapter positions, because onItemClick looks items up by position.
     */
    private lateinit var listData:ArrayList<ConfigItem>
    private lateinit var mCoordinator:CoordinatorLayout
    private lateinit var shadowDirections:List<String>

    private fun exportIconAsync() {
        // The view is captured before the worker starts, so the worker only touches the bitmap and
        // never the views.
        val icon=ViewUtils.captureView(iconLayout)
        ThreadSupport().apply {
            setRunnable(object : ThreadSupport.Callback {
                override fun run(support: ThreadSupport, vararg parameters: Any?) {
                    // generateMipmaps recycles the captured bitmap, so it must not be used after
                    // this call.
                    val dir = generateMipmaps(icon)
                    support.call(Runnable {
                        Snackbar.make(mCoordinator, "${getString(R.string.finish)} : ${FileUtils.getDisplayPath(dir)}", Snackbar.LENGTH_LONG).show()
                    })
                }
            })
            start()
        }

    }

    private fun generateMipmaps(icon:Bitmap):File{
        // Each export gets its own folder under getIconDir, named by the current time in
        // milliseconds.
        val exportDir=FileUtils.join(getIconDir(),System.currentTimeMillis().toString())
        exportDir.mkdir()
        // The unscaled capture is kept at the folder root beside the density folders.
        BitmapUtils.save(icon,FileUtils.join(exportDir,"icon.png"))

        //xxxhdpi
        BitmapUtils.scale(icon,192,192).apply {
            // The blocks scale to 192, 144, 96, 72 and 48 px squares, which are 4, 3, 2, 1.5 and 1
            // times the 48 px base. Each copy goes in a folder such as mipmap-xxxhdpi-v4 under the
            // same file name, icon.png.
            val dirname=String.format("mipmap-%s-v4","xxxhdpi")
            val dir=FileUtils.join(exportDir,dirname).also { FileUtils.createDir(it) }
            BitmapUtils.save(this,FileUtils.join(dir,"icon.png"))
            // Each scaled copy is freed right after it is saved, while the source bitmap stays
            // valid for the next scale.
            recycle()
        }
        //xxhdpi
        BitmapUtils.scale(icon,144,144).apply {
            val dirname=String.format("mipmap-%s-v4","xxhdpi")
            val dir=FileUtils.join(exportDir,dirname).also { FileUtils.createDir(it) }
            BitmapUtils.save(this,FileUtils.join(dir,"icon.png"))
            recycle()
        }
        //xhdpi
        BitmapUtils.scale(icon,96,96).apply {
            val dirname=String.format("mipmap-%s-v4","xhdpi")
            val dir=FileUtils.join(exportDir,dirname).also { FileUtils.createDir(it) }
            BitmapUtils.save(this,FileUtils.join(dir,"icon.png"))
            recycle()
        }
        //hdpi
        BitmapUtils.scale(icon,72,72).apply {
            val dirname=String.format("mipmap-%s-v4","hdpi")
            val dir=FileUtils.join(exportDir,dirname).also { FileUtils.createDir(it) }
            BitmapUtils.save(this,FileUtils.join(dir,"icon.png"))
            recycle()
        }
        //mdpi
        BitmapUtils.scale(icon,48,48).apply {
            val dirname=String.format("mipmap-%s-v4","mdpi")
            val dir=FileUtils.join(exportDir,dirname).also { FileUtils.createDir(it) }
            BitmapUtils.save(this,FileUtils.join(dir,"icon.png"))
            recycle()
        }

        // The source is recycled only after all five copies have been made, since every scale
        // reads from it.
        icon.recycle()
        return exportDir
    }

    private fun showColorPicker() {
        // Alpha is enabled, so the chosen color may be translucent. That alpha is carried into the
        // card background.
        val dialog = ColorPickerBuilder.create(this)
                .setTitle(R.string.color)
                .setInitialColor(color)
                .setStyle(ColorPickerView.ColorPickerStyle.WHEEL)
                .setAlphaEnabled(true)
                .setButtonColor(ContextCompat.getColor(this,R.color.colorAccent))
                .setPositiveButton(android.R.string.ok, ColorSelectCallback { dialog, selectedColor, allColors ->
                    color = selectedColor
                    // Storing the choice in color makes the next picker open on it and seeds the
                    // hex field with it.
                    iconGroup.setCardBackgroundColor(selectedColor)
                })
                .setNeutralButton(R.string.layer_editor_rollback, null)
                .setNegativeButton(android.R.string.cancel,null)

        dialog.build().apply {
            // create() runs before getButton so that the neutral button exists and its listener
            // can be replaced. Its builder listener is null.
            create()
            // The neutral button shows or hides the hex color input
            getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {
                val editText = dialog.colorEdit
                // Clicking the neutral button toggles the hex field by whether it is currently
                // shown.
                editText.visibility = if (editText.isShown) View.GONE else View.VISIBLE
            }
            // The hex field starts filled with the current color but stays hidden until the
            // neutral button is pressed.
            dialog.colorEdit.setText("#${ColorUtils.toHex(color)}")
            dialog.colorEdit.visibility=View.GONE
            show()
        }

    }

    /**
     * Export folders are created inside this "myicon" app directory.
     */
    private fun getIconDir()= AppFile.getFileDir(this,"myicon")

    /**
     * Items are matched by their string resource id rather than their position, so reordering
     * listData does not change what each item does.
     */
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data=listData[position]
        when{
            data.id==R.string.icon_change_color->showColorPicker()
            data.id==R.string.show_icon_menu->{
                ChoiceDialog(this).apply {
                    setTitle(R.string.show_icon_menu_title)
                    setChoices(shadowDirections)
                    // The dialog needs at least 2 and at most 3 of the shadowDirections entries to
                    // be selected.
                    setMinSelect(2)
                    setMaxSelect(3)
                }.show()
            }
            data.id==R.string.change_icon_text->InputDialog(this).apply {
                setDefaultText(contentText.text.toString())
                setPositiveButton(android.R.string.ok,object : InputDialog.Callback {
                    override fun onInput(dialog: Dialog, input: String) {
                        // Entering text swaps the card to show the text and hide the image.
                        // onActivityResult does the reverse.
                        contentText.text=input
                        ViewUtils.setVisible(contentText,true)
                        ViewUtils.setVisible(icon,false)
                    }
                })
            }.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data leave the current content as it was.
        if (resultCode== Activity.RESULT_OK && data != null){
            // Request code 3 loads through PickedImageUtils with a white tint. Any other code
            // loads the first path from ImagePickUtil with the tint cleared, so the image keeps
            // its own colors.
            if (requestCode== 3){
                icon.imageTintList= DimenUtils.tintList(Color.WHITE)
            }else{
                icon.imageTintList= null
            }
            Glide.with(this)
                    .load(if(requestCode==3) PickedImageUtils.getImageFile(data) else FileUtils.fromPath(ImagePickUtil.getData(data)[0]))
                    .into(icon)
            ViewUtils.setVisible(contentText,false)
            // A loaded image hides the text, so only one kind of content is visible at a time.
            ViewUtils.setVisible(icon,true)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_dialog)
        val floatingButton = findViewById<FloatingActionButton>(R.id.parallax)
        // The save button appears only when started for a result. The capture runs on the UI thread,
        // the file write off it, while setResult and finish go back to it.
        if(callingActivity!=null){
            ViewUtils.setVisible(floatingButton,true)
            floatingButton.setOnClickListener {
                val bitmap=ViewUtils.captureView(iconLayout)
                object :Thread(){
                    override fun run() {
                        // Unlike the export, the result path writes a single capture at its full
                        // size.
                        val file=AppFile.getOutputFile(this@IconDesignerActivity)
                        BitmapUtils.save(bitmap,file)
                        runOnUiThread{
                            val data=Intent()
                            // This file Uri is what getImagePath reads back on the caller's side.
                            data.data=Uri.fromFile(file)
                            setResult(Activity.RESULT_OK,data)
                            finish()
                        }
                    }
                }.start()
            }
        }
        mCoordinator=findViewById(R.id.fusion_toolbar_menus_group)
        // The default color is set here, but the card itself changes color only when the picker
        // callback runs.
        this.color=DimenUtils.getDefaultColor(this)
        val toolbar = findViewById<Toolbar>(R.id.fusion_toolbar)
        contentText=findViewById(R.id.fusion_page_title)
        icon=findViewById(R.id.screen)
        iconLayout=findViewById(R.id.scrollIndicatorUp)
        setSupportActionBar(toolbar)
        // These strings are the choices offered by the show_icon_menu dialog.
        shadowDirections=resources.getStringArray(R.array.shadow_direction).toList()

        val recyclerView=findViewById<RecyclerView>(R.id.design_select_action_layout)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Every item uses type 1 and an empty summary. The string ids are what onItemClick matches
        // on.
        val showIconMenuItem=ConfigItemUtils.buildConfig(1, R.string.show_icon_menu,R.drawable.ic_more_vert_white_24dp,"")
        val changeTextItem= ConfigItemUtils.buildConfig(1, R.string.change_icon_text,R.drawable.ic_short_text_24,"")
        val changeColorItem=ConfigItemUtils.buildConfig(1, R.string.icon_change_color,R.drawable.ic_color_lens_24dp,"")


        listData=arrayListOf(showIconMenuItem,changeTextItem,changeColorItem)
        adapter= ConfigItemAdapter(listData)

        iconGroup=findViewById(R.id.scrollIndicatorDown)
        val contentView=findViewById<View>(R.id.fusion_subtitle)
        val cornerRadiusSeekbar=findViewById<SeekBar>(R.id.fusion_toolbar_root)
        // The radius slider tops out at 72 and starts at 8. The 8 is set before the listener is
        // attached, so it does not pass through the dp-to-px conversion below.
        cornerRadiusSeekbar.setMaxValue(72)
        cornerRadiusSeekbar.value=8
        cornerRadiusSeekbar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, user: Boolean) {
                // The radius is taken from the widget's value, not the progress argument, and
                // converted from dp. For example, a value of 8 becomes dpToPx(8) pixels.
                iconGroup.radius= DimenUtils.dpToPx(cornerRadiusSeekbar.value).toFloat()
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
            }

        })
        val contentSizeSeekBar=findViewById<SeekBar>(R.id.fusion_home)
        // The content area stays square, between 64 and 128 dp, and starts at 96.
        contentSizeSeekBar.setMinValue(64)
        contentSizeSeekBar.setMaxValue(128)
        contentSizeSeekBar.value=96
        contentSizeSeekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, user: Boolean) {
                contentView.layoutParams.apply {
                    width= DimenUtils.dpToPx(contentSizeSeekBar.value)
                    height= DimenUtils.dpToPx(contentSizeSeekBar.value)
                    // Assigning the params back to the view makes the new size take effect.
                    contentView.layoutParams=this
                }
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
            }

        })
        recyclerView.adapter=adapter
        // Taps on items go to onItemClick in this activity.
        adapter.setOnItemClickListener(this)

        // An image passed in the launching Intent becomes the initial content, loaded
        // asynchronously by Glide.
        if(intent.data!=null){
            Glide.with(this)
                    .load(intent.data)
                    .into(icon)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // menu can be null, so the item and its setup use safe calls. If it is null, no export
        // item is added.
        val item = menu?.add(0, R.id.export, 0, R.string.export)
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_save_white_24dp)
                ?.apply { setTint(getColor(R.color.white)) }
        item?.setIcon(drawable)
        item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Export runs in the background and does not consume the event, so the superclass still
        // sees the selection.
        if(item.itemId== R.id.export){
            exportIconAsync()
        }
        return super.onOptionsItemSelected(item)
    }

}
