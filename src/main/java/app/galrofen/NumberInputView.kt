package app.galrofen

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding.KeypadBinding

/**
 * The number pad the dialogs show in an AlertDialog: digits, and the extra keys holdKeys enables
 * (bit 1 '-', bit 2 '.', bit 4 ':', bit 8 ' '); text holds at most maxLength characters and maxDigits digits.
 * okButton / cancelButton are wired by the caller.
 */
class NumberInputView(
    context: Context,
    val holdKeys: Int = 0,
    val maxLength: Int = 10,
    val maxDigits: Int = maxLength
) : LinearLayout(context) {

    val binding: KeypadBinding = KeypadBinding.inflate(LayoutInflater.from(context), this, true)
    val okButton: View get() = binding.equalsButton
    val cancelButton: View get() = binding.clearButton

    var titleText: String
        @JvmName("titleTextProperty") get() = binding.displayText.text.toString()
        @JvmName("titleTextProperty") set(value) { binding.displayText.text = value; binding.displayText.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE }
    var hintText: String
        @JvmName("hintTextProperty") get() = binding.statusText.text.toString()
        @JvmName("hintTextProperty") set(value) { binding.statusText.text = value }
    var text: String = ""
        @JvmName("textProperty") get
        @JvmName("textProperty") set(value) { field = value; binding.resultText.text = value }
    fun setTitleText(value: String) { titleText = value }
    fun setHintText(value: String) { hintText = value }
    fun getText() = text

    init {
        orientation = VERTICAL
        val keys = listOf(binding.keyButton1 to '1', binding.keyButton2 to '2', binding.keyButton3 to '3',
            binding.keyButton4 to '4', binding.keyButton5 to '5', binding.keyButton6 to '6', binding.keyButton7 to '7',
            binding.keyButton8 to '8', binding.keyButton9 to '9', binding.keyButton10 to '.', binding.keyButton11 to '0',
            binding.keyButton12 to '-', binding.keyButton13 to ':', binding.keyButton14 to ' ')
        for ((button, c) in keys) {
            button.text = c.toString()
            button.isEnabled = allowed(c)
            button.setOnClickListener { type(c) }
        }
        binding.equalsButton.text = "OK"
        binding.clearButton.text = "Cancel"
        binding.backspaceButton.setOnClickListener { text = text.dropLast(1) }
        text = ""
        titleText = ""
    }

    private fun allowed(c: Char) = when (c) {
        '-' -> holdKeys and 1 != 0
        '.' -> holdKeys and 2 != 0
        ':' -> holdKeys and 4 != 0
        ' ' -> holdKeys and 8 != 0
        else -> true
    }

    /** Appends c when it is allowed and the limits leave room for it. */
    fun type(c: Char) {
        if (!allowed(c) || text.length >= maxLength) return
        if (c.isDigit() && text.count { it.isDigit() } >= maxDigits) return
        text += c
    }

    /** A hardware key typed while the dialog is shown. */
    fun handleKey(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return true
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> text = text.dropLast(1)
            KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_NUMPAD_DOT -> type('.')
            KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> type('-')
            else -> event.unicodeChar.toChar().let { if (it.isDigit() || it == ':') type(it) }
        }
        return true
    }

    fun onKey(keyCode: Int, event: KeyEvent) = handleKey(keyCode, event)
}
