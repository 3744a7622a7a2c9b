/*
 * Adds an EditText extension that passes the text, as a String, to the given lambda after each
 * change, leaving the other TextWatcher callbacks empty.
 */
@file:JvmName("LoginActivityKt")

package com.lenovo.stv.ail.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Extension function to simplify setting an afterTextChanged action to EditText componets.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable reaches the lambda as the string "null", since toString on null
            // gives that.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
    })
}
