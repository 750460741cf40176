/*
 * newInstance stores the message in the arguments, onCreateView shows it in textViewMessage, and
 * the OK button reports the tag "OK" to the host without closing anything itself.
 */
package com.startapp.customComponents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.startapp.R

/**
 * Shows the message it was made with. Its button tells the activity it is attached to, which
 * removes it.
 */
class FragmentDialogOK : Fragment() {
    private lateinit var listener: SuicidalFragmentOKListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException on attach if the host does not implement
        // SuicidalFragmentOKListener.
        listener = context as SuicidalFragmentOKListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dialog_ok, container, false)
        // requireArguments throws if the fragment was made without newInstance; a bundle without
        // the message shows as empty text.
        view.findViewById<TextView>(R.id.textViewMessage).text = requireArguments().getString(MESSAGE)
        view.findViewById<Button>(R.id.btnOK).setOnClickListener { listener.onFragmentOKSuicide("OK") }
        return view
    }

    interface SuicidalFragmentOKListener {
        fun onFragmentOKSuicide(tag: String)
    }

    companion object {
        private const val MESSAGE = "message"

        fun newInstance(message: String): FragmentDialogOK {
            val fragment = FragmentDialogOK()
            // Kept in the arguments rather than in a field so that it survives the fragment being
            // recreated from saved state.
            fragment.arguments = Bundle().apply { putString(MESSAGE, message) }
            return fragment
        }
    }
}
