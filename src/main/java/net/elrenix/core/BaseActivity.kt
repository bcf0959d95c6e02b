/*
 * Shared activity base; it adds nothing to AppCompatActivity itself.
 */
package net.elrenix.core

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
