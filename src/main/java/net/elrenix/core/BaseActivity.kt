package net.elrenix.core

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    fun getActivity(): Activity = this
}
