/*
 * Both buttons report through onFragmentTextSuicide with the colour choice at that moment. OK
 * sends the EditText's text, even when it is empty, and cancel sends the literal NO in its place,
 * so the host tells them apart by the text.
 */
package com.startapp.customComponents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.startapp.R

/**
 * Asks for a text and its colour, black or white. OK hands the text and the colour choice to the
 * activity it is attached to; cancel hands "NO".
 */
class FragmentDialogText : Fragment() {
    private lateinit var listener: SuicidalFragmentTextListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SuicidalFragmentTextListener, or this cast throws
        // ClassCastException on attach.
        listener = context as SuicidalFragmentTextListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dialog_text, container, false)
        // Read at each click rather than once here, so it reflects the radio button checked last;
        // false means black is not checked.
        val isBlackColorPicked = { view.findViewById<RadioButton>(R.id.radioButtonBlack).isChecked }
        view.findViewById<Button>(R.id.btnOK).setOnClickListener {
            listener.onFragmentTextSuicide(view.findViewById<EditText>(R.id.editTextSticker).text.toString(), isBlackColorPicked())
        }
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            listener.onFragmentTextSuicide("NO", isBlackColorPicked())
        }
        return view
    }

    interface SuicidalFragmentTextListener {
        fun onFragmentTextSuicide(tag: String, isBlackColorPicked: Boolean)
    }

    companion object {
        fun newInstance() = FragmentDialogText()
    }
}
